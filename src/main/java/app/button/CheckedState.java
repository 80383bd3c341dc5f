/*
 * Saved view state that adds a checked flag, stored after the superclass state as int 1 or 0 and
 * read back in that same order.
 */
package app.button;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class CheckedState extends AbsSavedState {

  public boolean checked;

  public CheckedState(Parcel parcel, ClassLoader loader) {
    super(parcel, loader);
    checked = parcel.readInt() == 1;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    out.writeInt(checked ? 1 : 0);
  }
}
