/*
 * Lazily created singleton that wraps LauncherApps. It lists launcher activities as LauncherEntry
 * objects for a package and user, finds one by class name, and builds launch or store intents.
 * createIntent tags a profile with EXTRA_USER, and startActivity reads that extra back. Starts for
 * another profile go through LauncherApps, while starts for this profile go through the Context.
 * load turns a stored JSON reference into a PurchaseHolder that wraps the matching ShortcutInfo.
 */
package compat;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.widget.Toast;

import com.ss.popuplauncher.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.shortcut.PurchaseHolder;

/**
 * Lists and starts launcher activities of every user profile through LauncherApps.
 */
public final class IntentLauncher {
    public static IntentLauncher instance;

    /** Extra of the intents from createIntent that names the activity's user profile. */
    public static final String EXTRA_USER = "compat.IntentLauncher.extra.USER";

    /**
     * The profile of this process; startActivity compares EXTRA_USER against it to choose how to
     * start an intent.
     */
    public final UserHandle defaultUser = Process.myUserHandle();

    public static IntentLauncher getInstance() {
        if (instance == null)
            instance = new IntentLauncher();
        return instance;
    }

    /** Launcher activities of the package (all packages for null) of the user (null = this user). */
    public final List<LauncherEntry> getActivityList(Context context, String packageName, UserHandle user) {
        LauncherApps apps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        ArrayList<LauncherEntry> result = new ArrayList<>();
        // A null user means this process's profile; a null package lists every package.
        List<LauncherActivityInfo> list = apps.getActivityList(packageName, user != null ? user : defaultUser);
        // A null list from the service becomes an empty result.
        if (list != null) {
            for (LauncherActivityInfo info : list)
                result.add(new LauncherEntry(info));
        }
        return result;
    }

    /** The launcher activity for the activity and user, or null when it cannot be launched. */
    public final LauncherEntry resolveActivity(Context context, ActivityInfo activityInfo, UserHandle user) {
        for (LauncherEntry target : getActivityList(context, activityInfo.packageName, user)) {
            // The package is already filtered by the query, so matching the class name is enough.
            if (target.getComponentName().getClassName().equals(activityInfo.name))
                return target;
        }
        return null;
    }

    /** MAIN/LAUNCHER intent for the component; a user profile is carried as EXTRA_USER. */
    public static Intent createIntent(ComponentName component, UserHandle user) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(component);
        // NEW_TASK is required because the intent may be started from a Context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Without a user no extra is set, so startActivity takes the plain Context path.
        if (user != null)
            intent.putExtra(EXTRA_USER, user);
        return intent;
    }

    /** Store page of the package. */
    public final Intent createIntent(Context context, String packageName) {
        // On a device without a store app, startActivity catches the ActivityNotFoundException and
        // shows a toast.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Starts the intent; an activity of another profile is started through LauncherApps. Toasts
     * and returns false when it cannot be started.
     */
    public final boolean startActivity(Context context, Intent intent, Rect bounds, Bundle options) {
        try {
            UserHandle user = intent.getParcelableExtra(EXTRA_USER);
            // startMainActivity needs a ComponentName, so an intent without a component, or one
            // for this profile, falls through to the Context.
            if (user != null && !user.equals(defaultUser) && intent.getComponent() != null) {
                LauncherApps apps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                apps.startMainActivity(intent.getComponent(), user, bounds, options);
            } else {
                // The bounds tell the started activity where on screen the launch came from.
                intent.setSourceBounds(bounds);
                context.startActivity(intent, options);
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException | IllegalStateException e) {
            Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * The pinned shortcut named by the JSON ("p" package, "i" id, "u" user serial number), or null
     * when it is gone or cannot be queried.
     */
    public static PurchaseHolder load(Context context, JSONObject json) {
        if (json == null)
            return null;
        try {
            LauncherApps apps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
            // A missing "u" means this profile; a serial number that matches no profile returns
            // null.
            UserHandle user = json.has("u") ? um.getUserForSerialNumber(json.getLong("u")) : Process.myUserHandle();
            if (user == null)
                return null;
            LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
            query.setPackage(json.getString("p"));
            query.setShortcutIds(Collections.singletonList(json.getString("i")));
            // All three match flags are set, so the shortcut is found whether it is dynamic,
            // manifest or pinned.
            query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
                    | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
            List<ShortcutInfo> list = apps.getShortcuts(query, user);
            // The query asks for a single id, so only the first result is used.
            return list != null && !list.isEmpty() ? new PurchaseHolder(list.get(0)) : null;
        } catch (Exception e) {
            // Any failure gives null, for example a JSONException when "p" or "i" is missing, or a
            // SecurityException when this app may not query shortcuts.
            return null;
        }
    }
}
