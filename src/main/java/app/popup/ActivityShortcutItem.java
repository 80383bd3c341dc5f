/*
 * Turns an installed app's shortcut-creation activity, found as a ResolveInfo, into a popup-menu
 * entry. Its label and icon come from the package manager. Selecting it sends a CREATE_SHORTCUT
 * intent aimed at exactly that activity through the host's pinLauncher, so the created shortcut
 * comes back to PinShortcutHandler. For one specific package it first reads the installed version
 * code.
 */
package app.popup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import app.drawable.AlertDialogBase;
import app.popup.ui.SettingsClickListener;
import app.popupmenu.ListItem;

import base.AppActivity;

import com.ss.popuplauncher.R;

public final class ActivityShortcutItem extends ListItem {

    public final PinShortcutHandler host;
    public final ResolveInfo resolveInfo;
    public final AppActivity activity;

    /**
     * key goes to ListItem, while value is the ResolveInfo that label, icon and launch actually
     * use.
     */
    public ActivityShortcutItem(PinShortcutHandler handler, ResolveInfo key, ResolveInfo value, AppActivity appActivity) {
        super(key);
        this.host = handler;
        this.resolveInfo = value;
        this.activity = appActivity;
    }

    @Override
    public final CharSequence getLabel(Context context) {
        // The label and icon are loaded from the package manager on every call; nothing is cached.
        return resolveInfo.loadLabel(context.getPackageManager());
    }

    @Override
    public final Drawable getIcon(Context context) {
        return resolveInfo.loadIcon(context.getPackageManager());
    }

    @Override
    public final void select(Object context) {
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        String packageName = activityInfo.applicationInfo.packageName;
        // Only this package enters the version check; every other package goes straight to
        // building the intent.
        if (packageName.equals("com.ss.popupWidget")) {
            int status;
            try {
                status = activity.getPackageManager().getPackageInfo("com.ss.popupWidget", PackageManager.GET_SIGNATURES).versionCode >= 20100 ? 0 : -1;
            } catch (PackageManager.NameNotFoundException ignored) {
                // A package that is not installed is treated the same as one below the version
                // threshold.
                status = -1;
            }
            if (status == -2) {
                AlertDialogBase dialog = new AlertDialogBase(activity);
                dialog.setTitleResource(R.string.failed);
                dialog.messageView.setText(R.string.piracy_found);
                dialog.setPositiveButton(new SettingsClickListener(1, activity));
                dialog.show();
                return;
            }
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CREATE_SHORTCUT");
        // The explicit component (resolved package plus activity class name) ensures only that
        // activity receives the request, even if others handle the same action.
        intent.setComponent(new ComponentName(packageName, activityInfo.name));
        try {
            // Any launch failure, for example ActivityNotFoundException or SecurityException, is
            // caught and its message shown as a long toast instead of crashing the menu.
            host.pinLauncher.launch(intent);
        } catch (Exception e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
