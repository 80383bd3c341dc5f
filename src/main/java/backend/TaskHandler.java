/*
 * Acts as an adaptive-icon transform, an icon loader and a preference summary provider in one
 * object, with the kind set at construction deciding how the untyped payload is cast and used.
 * apply relabels adaptive icon layers through LauncherUtils using an action or pinned-shortcut
 * label. loadIcon resolves an app entry's icon, preferring a calendar drawable when the activity's
 * meta-data asks for one. provideSummary renders the stored value of an edit-text, multi-select or
 * number preference. Each kind must be paired with a payload of the matching type, or the casts
 * throw ClassCastException.
 */
package backend;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.preference.Preference;

import app.drawable.AdaptiveIconTransform;
import app.popup.ActionItem;
import app.popup.PinnedShortcutItem;
import app.popup.AppEntry;

import com.ss.preferencex.EditTextPreference;
import com.ss.preferencex.MultiSelectListPreference;
import com.ss.preferencex.NumberPreference;

import compat.LauncherEntry;

import org.json.JSONArray;
import org.json.JSONException;

import util.LauncherUtils;

/**
 * Implements several callbacks at once; kind selects which work the call performs on payload.
 */
public final class TaskHandler implements AdaptiveIconTransform, Preference.SummaryProvider<Preference> {
    /**
     * Chooses the branch in apply and provideSummary; loadIcon ignores it and always casts payload
     * to AppEntry.
     */
    public final int kind;
    /**
     * Cast on each call to the type the kind implies, with no check beforehand.
     */
    public final Object payload;

    public TaskHandler(final int kind, final Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public AdaptiveIconDrawable apply(final Context context, final AdaptiveIconDrawable layers) {
        // Kind 11 takes the label from an ActionItem; every other kind treats payload as a
        // PinnedShortcutItem.
        switch (kind) {
            case 11:
                final ActionItem actionItem = (ActionItem) payload;
                return LauncherUtils.transformAdaptiveIcon(context, layers, actionItem.getActionLabel(context));
            default:
                final PinnedShortcutItem pinnedShortcut = (PinnedShortcutItem) payload;
                return LauncherUtils.transformAdaptiveIcon(context, layers, pinnedShortcut.getLabel(context));
        }
    }

    public Drawable loadIcon(final Context context) {
        final AppEntry appEntry = (AppEntry) payload;
        final LauncherEntry info = appEntry.info;
        final int density = LauncherUtils.getIconSize(context);
        // Pick the icon density bucket that fits the wanted icon size
        final int size;
        // Example: an icon size of 150 passes the 144 threshold, so 480 is the density requested
        // from getIcon.
        if (density >= 192) {
            size = 640;
        } else if (density >= 144) {
            size = 480;
        } else if (density >= 96) {
            size = 320;
        } else {
            size = 240;
        }

        Drawable d = null;
        final LauncherActivityInfo launcherActivityInfo = info.activityInfo;
        final ComponentName cn = launcherActivityInfo.getComponentName();
        // A NameNotFoundException only skips the calendar check; d stays null and the plain
        // launcher icon is used below.
        try {
            ActivityInfo metaDataInfo = context.
                    getPackageManager().
                    getActivityInfo(cn, PackageManager.GET_META_DATA);

            // Activities that advertise a dynamic calendar icon in their meta-data
            if (metaDataInfo.metaData != null
                    && metaDataInfo.metaData.containsKey("com.teslacoilsw.launcher.calendarIconArray")) {
                d = new calendar.CalendarIconDrawable(context, cn, size, 1);

            } else if (metaDataInfo.metaData != null
                    && metaDataInfo.metaData.containsKey("com.google.android.calendar.dynamic_icons")) {
                d = new calendar.CalendarIconDrawable(context, cn, size, 0);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        if (d == null) {
            try {
                // If getIcon throws IndexOutOfBoundsException for the chosen density, it is
                // retried with density 0.
                d = launcherActivityInfo.getIcon(size);
            } catch (IndexOutOfBoundsException e) {
                d = launcherActivityInfo.getIcon(0);
            }
        }

        // The calendar drawable and the launcher icon both pass through prepareIcon, so callers
        // get the same post-processing either way.
        return LauncherUtils.prepareIcon(context, d);
    }

    @Override
    public CharSequence provideSummary(final Preference preference) {
        // The preference argument is not read by any of the three helpers; each reads only the
        // payload.
        switch (kind) {
            case 14:
                return editTextSummary((EditTextPreference) payload, preference);
            case 15:
                return multiSelectSummary((MultiSelectListPreference) payload, preference);
            default:
                return numberSummary((NumberPreference) payload, preference);
        }
    }

    private CharSequence editTextSummary(EditTextPreference editTextPreference, Preference preference) {
        // A null default makes an unset value detectable, so initialSummary shows until some text
        // has been persisted.
        final CharSequence summary = editTextPreference.getPersistedText(null);
        return (summary == null ? editTextPreference.initialSummary : summary);
    }

    private CharSequence multiSelectSummary(MultiSelectListPreference preference, Preference value) {
        final CharSequence[] entries = preference.getEntries();
        final CharSequence[] entryValues = preference.getEntryValues();
        try {
            // Stored selections are a JSON array of strings; a missing value defaults to "[]", and
            // unparseable text, null entryValues or an empty array all fall back to
            // initialSummary.
            final JSONArray json = new JSONArray(preference.getPersistedText("[]"));
            if ((entryValues != null) && (json.length() > 0)) {
                final StringBuilder sb = new StringBuilder();
                for (int i = 0; i < json.length(); i++) {
                    final String jsonValue = json.getString(i);
                    // Labels follow the stored order, not the entry order: stored ["b","a"] with
                    // entryValues ["a","b"] and entries ["A","B"] yields "B, A", and stored values
                    // with no matching entry are skipped.
                    for (int j = 0; j < entryValues.length; j++) {
                        if (TextUtils.equals(entryValues[j], jsonValue)) {
                            if (sb.length() > 0) {
                                sb.append(", ");
                            }
                            sb.append(entries[j]);
                        }
                    }
                }
                return sb.toString();
            }
        } catch (JSONException ignored) {
        }
        return preference.initialSummary;
    }

    private CharSequence numberSummary(NumberPreference numberPreference, Preference nextValue) {
        final StringBuilder summaryBuilder;
        if (numberPreference.usesIntegerInput()) {
            final StringBuilder stringBuilder = new StringBuilder();
            // Math.round on the float value yields an int, so 2.6 shows as 3.
            stringBuilder.append(Math.round(numberPreference.getValue()));
            summaryBuilder = stringBuilder;

        } else {
            final StringBuilder stringBuilder = new StringBuilder();
            final float numberValue = numberPreference.getValue();
            final int value = (int) numberValue;
            // Whole floats print without a fraction: 3.0 gives "3" while 2.5 gives "2.5".
            final String summaryText = (value == numberValue) ? Integer.toString(value) : Float.toString(numberValue);
            summaryBuilder = stringBuilder.append(summaryText);
        }

        // Both branches end by appending a single trailing space after the number.
        return summaryBuilder.append(" ").toString();
    }
}
