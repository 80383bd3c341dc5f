/*
 * Saves one boolean after the base preference state, written as int 1 or 0 and read back in the
 * same order; any value other than 1 reads as false.
 */
package app.prefs;

import android.os.Parcel;
import android.os.Parcelable;

// Parcel wrapper for boolean storage
public final class FlagSavedState extends androidx.preference.Preference.BaseSavedState {
  public static final Parcelable.Creator<FlagSavedState> CREATOR = new androidx.activity.result.SavedStateCreator(14);
  public boolean flag;

  public FlagSavedState(Parcel parcel) {
    super(parcel);
    this.flag = (parcel.readInt() == 1);
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(flag ? 1 : 0);
  }
}
