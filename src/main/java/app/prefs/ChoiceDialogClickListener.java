package app.prefs;

import android.content.DialogInterface;

public final class ChoiceDialogClickListener implements DialogInterface.OnClickListener {
  public final ResolveItem dialog;

  public ChoiceDialogClickListener(ResolveItem dialog) {
    this.dialog = dialog;
  }

  /**
   * Choosing an item records it, confirms at once as if OK were pressed, and closes the dialog.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.dialog.selectedIndex = which;
    this.dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    dialog.dismiss();
  }
}
