package app.prefs;

import android.os.Parcel;
import android.os.Parcelable;

// Parcel wrapper for text storage
public final class TextSavedState extends androidx.preference.Preference.BaseSavedState {
  public static final Parcelable.Creator<TextSavedState> CREATOR = new androidx.activity.result.SavedStateCreator(8);
  public String value;

  /**
   * The superclass state is read first; reads must follow the order used in writeToParcel.
   */
  public TextSavedState(Parcel parcel) {
    super(parcel);
    // Read supplemental value
    this.value = parcel.readString();
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // Write value to parcel
    super.writeToParcel(dest, flags);
    // Written last to mirror the constructor's read order.
    dest.writeString(this.value);
  }
}
