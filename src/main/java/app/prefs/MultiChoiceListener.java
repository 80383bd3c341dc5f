package app.prefs;

import android.content.DialogInterface;

import java.util.HashSet;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
  public final MultiChoiceAdapter adapter;

  public MultiChoiceListener(MultiChoiceAdapter adapter) {
    this.adapter = adapter;
  }

  /**
   * changed stays true once any toggle alters the set. Items are keyed by toString, so re-adding
   * or re-removing changes nothing.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
    MultiChoiceAdapter adapter = this.adapter;
    boolean changed = adapter.changed;
    HashSet selectedItems = adapter.selectedItems;
    adapter.changed = changed | (isChecked ? selectedItems.add(adapter.items[which].toString()) : selectedItems.remove(adapter.items[which].toString()));
  }
}
