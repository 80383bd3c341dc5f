/*
 * Supplies a calendar app's icon for today's date. reloadDrawable reads an icon-array resource id
 * from the activity's meta-data, takes the entry for the current day of the month and stores it
 * together with that day. needsPreload reports when the stored day no longer matches the calendar,
 * and getCacheTime gives the time left until just after midnight. prepare clears the stored
 * drawable and loadDrawable hands back whatever is stored, so a reload must run between them for
 * an icon to appear.
 */
package calendar;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;

import app.drawable.CachedDrawable;

import java.util.Calendar;

/**
 * Icon of a calendar app that names one icon per day of the month in its activity meta-data (kind
 * 0: com.google.android.calendar.dynamic_icons, 1: com.teslacoilsw.launcher.calendarIconArray); it
 * reloads once the day changes.
 */
public final class CalendarIconDrawable extends CachedDrawable {
    public final ComponentName componentName;
    /**
     * Screen density handed to getDrawableForDensity, so the icon is loaded at that density.
     */
    public final int density;
    /**
     * 1 selects the calendarIconArray key; every other value selects dynamic_icons.
     */
    public final int kind;

    /** Day the current drawable was loaded for; 0 is never a day of the month. */
    public int day = 0;

    public Drawable drawable;

    public CalendarIconDrawable(Context context, ComponentName name, int density, int kind) {
        super(context);
        this.componentName = name;
        this.density = density;
        this.kind = kind;
    }

    @Override
    public final void prepare() {
        this.drawable = null;
    }

    @Override
    public final Drawable loadDrawable() {
        return drawable;
    }

    // Milliseconds until just after the next midnight.
    @Override
    public final long getCacheTime() {
        Calendar c = Calendar.getInstance();
        // Subtracts the time already past today from a full day, then adds 100 ms so the expiry
        // falls after the date has changed. For example, at 23:59:59.900 the sum is 86399900 ms,
        // leaving 100 + 100 = 200 ms; at 00:00:00.000 it is a full 86400100 ms.
        return (86400000L - (3600000L * c.get(Calendar.HOUR_OF_DAY) + 60000L * c.get(Calendar.MINUTE)
                + 1000L * c.get(Calendar.SECOND) + c.get(Calendar.MILLISECOND))) + 100;
    }

    @Override
    public final String getCacheKey() {
        // One key per component, so two calendar apps never share a cache entry.
        return "calendar:" + componentName.flattenToShortString();
    }

    @Override
    public final boolean needsPreload() {
        // A failed reload leaves day unchanged, so this keeps returning true and the load is tried
        // again.
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) != day;
    }

    /** Loads today's icon from the app's icon array when the day has changed; true if it was loaded. */
    @Override
    public final boolean reloadDrawable() {
        int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // With the day unchanged the current drawable is kept, so true means a new icon was
        // actually stored.
        if (d == day) {
            return false;
        }
        Drawable icon = null;
        try {
            PackageManager pm = context.getPackageManager();
            String key = kind == 1 ? "com.teslacoilsw.launcher.calendarIconArray" : "com.google.android.calendar.dynamic_icons";
            // A missing meta-data bundle, key, package or array throws here or below, and the
            // catch leaves icon null.
            int arrayId = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA).metaData.getInt(key);
            Resources res = pm.getResourcesForApplication(componentName.getPackageName());
            TypedArray icons = res.obtainTypedArray(arrayId);
            // DAY_OF_MONTH counts from 1 while the array counts from 0, so day 1 reads index 0 and
            // day 31 reads index 30. The default of 0 marks a missing entry.
            int resId = icons.getResourceId(d - 1, 0);
            // resId is a plain int, so the array can be recycled before that id is used.
            icons.recycle();
            if (resId != 0) {
                icon = res.getDrawableForDensity(resId, density, null);
            }
        } catch (Exception ignored) {
        }
        // day is not updated on failure, so the next needsPreload still reports a change.
        if (icon == null) {
            return false;
        }
        if (transform != null && icon instanceof AdaptiveIconDrawable) {
            icon = transform.apply(context, (AdaptiveIconDrawable) icon);
        }
        this.drawable = icon;
        // day is recorded only together with a successfully loaded icon.
        this.day = d;
        return true;
    }
}
