/*
 * A notice dialog that PinShortcutHandler shows when accepting a pin request fails and this app is
 * not the default home. The message joins the add-shortcut error and the set-default-home prompt
 * on two lines. The positive button is handled by a SettingsClickListener with code 2.
 */
package app.popup;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.drawable.AlertDialogBase;
import app.popup.ui.SettingsClickListener;
import com.ss.popuplauncher.R;

public class SetDefaultHomeDialog extends DialogFragment {
    public static final int DEFAULT_FLAG = 0;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogBase builder = new AlertDialogBase(getActivity());
        String message = getResources().getString(R.string.add_shortcut_error)
            + "\n" + getResources().getString(R.string.l_lk_set_default_home);
        builder.setTitleResource(R.string.notice);
        builder.messageView.setText(message);
        builder.setPositiveButton(new SettingsClickListener(2, this));
        return builder.create();
    }
}
