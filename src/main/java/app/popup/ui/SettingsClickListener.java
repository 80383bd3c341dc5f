/*
 * Opens a system settings screen or a store page when a notice's OK is pressed, with kind choosing
 * both the destination and the type of target. Each case starts the activity from the target's
 * context. Any failure becomes a toast of the exception message.
 */
package app.popup.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.preference.Preference;

/**
 * OK listener of the notices that send the user to a system settings screen; kind 0 opens the
 * notification-listener settings for a Preference target, 1 the companion app's store page, 2 the
 * default-home settings and 3 the usage-access settings (for a Fragment target).
 */
public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Cast according to kind: a Preference for 0, a Context for 1 and a Fragment for 2 and 3.
     */
    public final Object target;

    public SettingsClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                Context context = ((Preference) target).getContext();
                try {
                    context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 1: {
                // The companion widget app's store page.
                Context context = (Context) target;
                try {
                    // The market URI opens only when an installed store app handles it; otherwise
                    // the failure is shown as a toast.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.ss.popupWidget")));
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            }
            // Every kind other than 0 and 1 arrives here, so its target must be a Fragment. Only 2
            // picks the home settings, and any other value picks the usage-access settings.
            default: {
                // 2: the default-home settings; 3: the usage-access settings.
                Context context = ((androidx.fragment.app.Fragment) target).requireContext();
                try {
                    context.startActivity(new Intent(kind == 2 ? android.provider.Settings.ACTION_HOME_SETTINGS
                            : android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }
}
