/*
 * Saves three ints after the base preference state. The constructor reads valueA, valueB and
 * valueC in the order writeToParcel writes them, so the two must change together or every later
 * field is misread.
 */
package app.prefs;

import android.os.Parcel;
import android.os.Parcelable;

public final class IntsSavedState extends androidx.preference.Preference.BaseSavedState {
  public static final Parcelable.Creator<IntsSavedState> CREATOR = new androidx.activity.result.SavedStateCreator(13);
  public int valueA;
  public int valueB;
  public int valueC;

  public IntsSavedState(Parcel parcel) {
    super(parcel);
    // Read supplemental value
    this.valueA = parcel.readInt();
    this.valueB = parcel.readInt();
    this.valueC = parcel.readInt();
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // Write value to parcel
    super.writeToParcel(dest, flags);
    dest.writeInt(valueA);
    dest.writeInt(valueB);
    dest.writeInt(valueC);
  }
}
