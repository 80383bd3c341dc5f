/*
 * A launch action aimed at the system home activity. It resolves HOME-category activities, caches
 * the first one whose app carries FLAG_SYSTEM, and stores the INVALID_COMPONENT sentinel when none
 * is found. Icon, label, availability and launch all go through getComponent; the icon falls back
 * to the app's own launcher icon and the label to an "open system launcher" string. Unpin, save
 * and restore do nothing, the user is null and the kind is 0.
 */
package app.popup;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.UserHandle;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.ss.popuplauncher.R;

import org.json.JSONObject;

import action.LaunchAction;
import icons.IconLoader;

public final class HomeActivityItem extends LaunchAction {
    /**
     * Set lazily by getComponent: null means not yet looked up, and INVALID_COMPONENT means looked
     * up and nothing was found.
     */
    public ComponentName component;

    /**
     * Sentinel that isAvailable compares by identity, so only this exact instance marks a failed
     * lookup.
     */
    public static final ComponentName INVALID_COMPONENT = new ComponentName("invalid", "");

    @Override
    public final ComponentName getComponent(Context context) {
        // The lookup runs once per instance; after that the cached value, sentinel included, is
        // returned even if installed packages change.
        if (component == null) {
            PackageManager pm = context.getPackageManager();
            Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            try {
                for (ResolveInfo resolveInfo : pm.queryIntentActivities(homeIntent, 0)) {
                    // Only system apps qualify, so non-system home apps are skipped; the first
                    // match in query order wins.
                    if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                        component = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
            if (component == null)
                component = INVALID_COMPONENT;
        }
        return component;
    }

    @Override
    public final void unpin(Context context) {
    }

    @Override
    public final Drawable getIcon(Context context) {
        Drawable result = null;
        if (isAvailable(context)) {
            // A null icon from the loader falls through to the app's own launcher mipmap.
            result = IconLoader.loadActivityIcon(context, getComponent(context));
            if (result != null)
                return result;
        }
        return ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_launcher, context.getTheme());
    }

    @Override
    public final String getLabel(Context context) {
        if (isAvailable(context)) {
            PackageManager pm = context.getPackageManager();
            try {
                // If the activity has disappeared since it was cached, NameNotFoundException leads
                // to the generic label.
                ActivityInfo info = pm.getActivityInfo(getComponent(context), 0);
                return info.loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return context.getString(R.string.open_system_launcher);
    }

    @Override
    public final boolean isAvailable(Context context) {
        return getComponent(context) != INVALID_COMPONENT;
    }

    @Override
    public final boolean launch(Context context, View view) {
        // Only an Activity context can launch; any other context, or a missing home activity,
        // returns false.
        if (context instanceof Activity && isAvailable(context)) {
            ComponentName component = getComponent(context);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(component);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle extras = null;
            // With a source view, the launch animates as a clip reveal from the view's full
            // bounds; without one, extras stay null and the default animation is used.
            if (view != null)
                extras = ActivityOptions.makeClipRevealAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
            ((Activity)context).startActivity(intent, extras);
            return true;
        }
        return false;
    }

    @Override
    public final UserHandle getUser() {
        return null;
    }

    @Override
    public final int getKind() {
        return 0;
    }

    /**
     * Nothing is persisted; after a restore the component is resolved again from the package
     * manager.
     */
    @Override
    public final void restore(Context context, JSONObject json) {
    }

    @Override
    public final void save(JSONObject json) {
    }
}
