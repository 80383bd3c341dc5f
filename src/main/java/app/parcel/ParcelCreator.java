package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.datepicker.DateValidatorPointForward;

/**
 * One creator serves several Parcelable types, chosen by kind. createFromParcel and newArray must
 * map each kind to the same type, or arrays will not hold what is read.
 */
public final class ParcelCreator implements Parcelable.Creator {
    // Selects which type this creator builds.
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            // Kind 8 has no field headers or end marker. The other kinds built library-internal
            // types (SafeParcelable readers, datepicker Month/CalendarConstraints, TimeModel).
            default:
                return DateValidatorPointForward.from(parcel.readLong());
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        switch (this.kind) {
            default:
                return new DateValidatorPointForward[i];
        }
    }
}
