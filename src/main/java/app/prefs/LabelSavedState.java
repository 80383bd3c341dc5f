package app.prefs;

import android.os.Parcel;
import android.os.Parcelable;

// Parcel wrapper for text storage
public final class LabelSavedState extends androidx.preference.Preference.BaseSavedState {
  public static final Parcelable.Creator<LabelSavedState> CREATOR = new androidx.activity.result.SavedStateCreator(9);
  public String value;

  /**
   * The superclass state comes first; the string must be read in the same position it is written.
   */
  public LabelSavedState(Parcel parcel) {
    super(parcel);
    // Read supplemental value
    this.value = parcel.readString();
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // Write value to parcel
    super.writeToParcel(dest, flags);
    dest.writeString(this.value);
  }
}
