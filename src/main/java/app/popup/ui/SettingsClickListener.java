package app.popup.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.preference.Preference;

/**
 * OK listener of the notices that send the user to a system settings screen; sel 0 opens the
 * notification-listener settings for a Preference target.
 */
public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final int sel;
    public final Object target;

    public SettingsClickListener(int sel, Object target) {
        this.sel = sel;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (sel) {
            case 0: {
                Context context = ((Preference) target).getContext();
                try {
                    context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }
}
