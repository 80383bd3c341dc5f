package app.prefs;

import android.content.DialogInterface;

import androidx.preference.MultiSelectListPreferenceDialogFragmentCompat;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
  public final MultiSelectListPreferenceDialogFragmentCompat adapter;

  public MultiChoiceListener(MultiSelectListPreferenceDialogFragmentCompat adapter) {
    this.adapter = adapter;
  }

  /**
   * The checked set and its changed flag are the fragment's own private state, which is not
   * reachable from here, so a toggle records nothing.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
  }
}
