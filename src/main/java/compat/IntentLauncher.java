package compat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Process;
import android.os.UserHandle;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.shortcut.PurchaseHolder;

/**
 * The one launcher of activities over LauncherApps: lists launchable activities per user profile,
 * builds launch intents (the user id of another profile rides in the extra "user") and starts them.
 */
public final class IntentLauncher {
    public static final String EXTRA_USER = "user";
    private static IntentLauncher instance;

    public final UserHandle defaultUser = Process.myUserHandle();

    public static IntentLauncher getInstance() {
        if (instance == null)
            instance = new IntentLauncher();
        return instance;
    }

    /** Launcher activities of pkg (all packages when null) for user (the current one when null). */
    public final List<NotiTarget> getActivityList(Context context, String pkg, UserHandle user) {
        ArrayList<NotiTarget> list = new ArrayList<>();
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        try {
            for (LauncherActivityInfo info : launcherApps.getActivityList(pkg, user != null ? user : defaultUser))
                list.add(new NotiTarget(info));
        } catch (Exception ignored) {
        }
        return list;
    }

    public final List<NotiTarget> query(Context context, String pkg, UserHandle user) {
        return getActivityList(context, pkg, user);
    }

    /** The launcher entry of activity for user, or null when it is not launchable there. */
    public final NotiTarget resolveActivity(Context context, ActivityInfo activity, UserHandle user) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(activity.packageName, activity.name));
        LauncherActivityInfo info = ((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE))
                .resolveActivity(intent, user != null ? user : defaultUser);
        return info != null ? new NotiTarget(info) : null;
    }

    /** The MAIN/LAUNCHER intent of component; a user other than the current one is kept as its id. */
    public static Intent createIntent(ComponentName component, UserHandle user) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (user != null && !user.equals(Process.myUserHandle())) {
            Parcel parcel = Parcel.obtain();
            user.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            intent.putExtra(EXTRA_USER, parcel.readInt());
            parcel.recycle();
        }
        return intent;
    }

    /** The user an intent of createIntent names, or null for the current one. */
    public static UserHandle getUser(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_USER))
            return null;
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(intent.getIntExtra(EXTRA_USER, 0));
        parcel.setDataPosition(0);
        UserHandle user = UserHandle.readFromParcel(parcel);
        parcel.recycle();
        return user;
    }

    /** The store page of pkg. */
    public final Intent createIntent(Context context, String pkg) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
    }

    /**
     * Starts intent; an app of another profile through LauncherApps. Failures are toasted and give
     * false.
     */
    public final boolean startActivity(Context context, Intent intent, Rect bounds, Bundle options) {
        try {
            UserHandle user = getUser(intent);
            if (user != null && intent.getComponent() != null) {
                ((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE))
                        .startMainActivity(intent.getComponent(), user, bounds, options);
            } else {
                intent.setSourceBounds(bounds);
                if (!(context instanceof Activity))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent, options);
            }
            return true;
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public final boolean launch(Context context, Intent intent, Rect bounds, Bundle options) {
        return startActivity(context, intent, bounds, options);
    }

    /** The pinned shortcut PurchaseHolder.toJson wrote, or null. */
    public static PurchaseHolder load(Context context, JSONObject json) {
        return PurchaseHolder.fromJson(context, json);
    }
}
