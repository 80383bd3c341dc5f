/*
 * Rebuilds preference saved states from a Parcel, with the class chosen by the kind fixed at
 * construction. createFromParcel and newArray share the same kind, so a list of states unparcels
 * into an array of its own type.
 */
package androidx.activity.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.prefs.FlagSavedState;
import app.prefs.IntsSavedState;
import app.prefs.LabelSavedState;
import app.prefs.TextSavedState;

/**
 * The app's Parcelable.Creator of the preference saved states; kind 8 text, 9 label, 13 ints,
 * 14 flag.
 */
public final class SavedStateCreator implements Parcelable.Creator {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        switch (kind) {
            case 8: return new TextSavedState(source);
            case 9: return new LabelSavedState(source);
            case 13: return new IntsSavedState(source);
            // Kind 14 and any unlisted kind both produce FlagSavedState, so an unknown kind never
            // fails here.
            default: return new FlagSavedState(source);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (kind) {
            case 8: return new TextSavedState[size];
            case 9: return new LabelSavedState[size];
            case 13: return new IntsSavedState[size];
            default: return new FlagSavedState[size];
        }
    }
}
