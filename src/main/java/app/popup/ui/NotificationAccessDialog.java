/*
 * Builds its dialog from an AlertDialogBase that the caller may set before showing, with the app
 * label filled into the message; the positive button opens the system notification listener
 * settings.
 */
package app.popup.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.drawable.AlertDialogBase;
import com.ss.popuplauncher.R;

/** Asks to turn on notification access for this app; OK opens the notification listener settings. */
public final class NotificationAccessDialog extends DialogFragment {
    public String label;
    public AlertDialogBase builder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation the fields are gone; a new builder and an empty label stand in.
        if (builder == null) {
            builder = new AlertDialogBase(requireActivity());
        }
        builder.setDefaultTitle();
        builder.messageView.setText(getString(R.string.l_lk_turn_on_listener, label == null ? "" : label));
        builder.setPositiveButton((dialog, which) -> {
            try {
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            } catch (Exception e) {
                // If no activity handles the settings action, the exception message is shown as a
                // toast instead of being thrown.
                Toast.makeText(requireActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        builder.setCancelable();
        return builder.create();
    }
}
