package app.prefs;

import android.content.DialogInterface;

import androidx.preference.ListPreferenceDialogFragmentCompat;

public final class ChoiceDialogClickListener implements DialogInterface.OnClickListener {
  public final ListPreferenceDialogFragmentCompat dialog;

  public ChoiceDialogClickListener(ListPreferenceDialogFragmentCompat dialog) {
    this.dialog = dialog;
  }

  /**
   * Choosing an item confirms at once as if OK were pressed, and closes the dialog. The chosen
   * index is the fragment's own private state, which is not reachable from here.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    dialog.dismiss();
  }
}
