/*
 * Parcelable.Creator shared by several types; kind chooses what createFromParcel builds and what
 * array newArray allocates. Kinds 0 to 5 read a length-delimited object. LaunchItem.readObjectEnd
 * gives the end position, and each field then starts with an int header whose low 16 bits, taken
 * by the char cast, select the field. Known ids are read with LaunchItem helpers and unknown ids
 * are skipped. Fields absent from the parcel keep their defaults. Kind 6 and the default hand the
 * parcel to a constructor, and kinds 7 to 9 read plain sequential values.
 */
package app.parcel;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.datepicker.b_2;
import com.google.android.material.datepicker.c_2;
import com.google.android.material.datepicker.e_2;
import com.google.android.material.datepicker.p_2;
import com.google.android.material.timepicker.g_2;

import java.util.ArrayList;

import helpers.LaunchItem;
import remote.ItemStore;
import remote.ParcelData;
import results.DataResult;
import results.IntentResult;
import results.ResolverResult;
import results.StringListEntry;
import state.ParcelState;

public final class ParcelCreator implements Parcelable.Creator {
    // Selects which type this creator builds.
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0: {
                int end = LaunchItem.readObjectEnd(parcel);
                int first = 0;
                int second = 0;
                PendingIntent pendingIntent = null;
                String text = null;
                // Reads headers until the object's end position, so field order in the parcel does
                // not matter.
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // The char cast keeps only the low 16 bits. A header whose low half is 3
                    // selects the PendingIntent field even if its high half holds other data.
                    char c = (char) header;
                    if (c == 1) {
                        first = LaunchItem.readInt(parcel, header);
                    } else if (c == 2) {
                        second = LaunchItem.readInt(parcel, header);
                    } else if (c == 3) {
                        pendingIntent = (PendingIntent) LaunchItem.readParcelable(parcel, header, PendingIntent.CREATOR);
                    } else if (c != 4) {
                        LaunchItem.skipField(parcel, header);
                    } else {
                        text = LaunchItem.readString(parcel, header);
                    }
                }
                // Called with the end position once the loop stops.
                LaunchItem.checkEnd(parcel, end);
                return new IntentResolver(first, second, pendingIntent, text);
            }
            case 1: {
                int end = LaunchItem.readObjectEnd(parcel);
                int number = 0;
                String name = null;
                // The long field defaults to -1 when id 3 is absent, unlike the int fields, which
                // default to 0.
                long value = -1;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char c = (char) header;
                    if (c == 1) {
                        name = LaunchItem.readString(parcel, header);
                    } else if (c == 2) {
                        number = LaunchItem.readInt(parcel, header);
                    } else if (c != 3) {
                        LaunchItem.skipField(parcel, header);
                    } else {
                        // Field 3 is read as a raw long, so its size is checked against 8 bytes
                        // first.
                        LaunchItem.checkFieldSize(parcel, header, 8);
                        value = parcel.readLong();
                    }
                }
                LaunchItem.checkEnd(parcel, end);
                return new NamedEntry(name, number, value);
            }
            case 2: {
                int end = LaunchItem.readObjectEnd(parcel);
                int first = 0;
                int second = 0;
                Intent intent = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char c = (char) header;
                    if (c == 1) {
                        first = LaunchItem.readInt(parcel, header);
                    } else if (c == 2) {
                        second = LaunchItem.readInt(parcel, header);
                    } else if (c != 3) {
                        LaunchItem.skipField(parcel, header);
                    } else {
                        intent = (Intent) LaunchItem.readParcelable(parcel, header, Intent.CREATOR);
                    }
                }
                LaunchItem.checkEnd(parcel, end);
                return new IntentResult(first, second, intent);
            }
            case 3: {
                int end = LaunchItem.readObjectEnd(parcel);
                ArrayList<String> arrayList = null;
                String text = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char c = (char) header;
                    if (c == 1) {
                        // The string list is read by hand. A size of 0 gives a null list.
                        int size = LaunchItem.readFieldSize(parcel, header);
                        int dataPosition = parcel.dataPosition();
                        if (size == 0) {
                            arrayList = null;
                        } else {
                            arrayList = parcel.createStringArrayList();
                            // Jumps to the recorded start plus the field size, so the next header
                            // is read at the field's end no matter how many bytes
                            // createStringArrayList consumed.
                            parcel.setDataPosition(dataPosition + size);
                        }
                    } else if (c != 2) {
                        LaunchItem.skipField(parcel, header);
                    } else {
                        text = LaunchItem.readString(parcel, header);
                    }
                }
                LaunchItem.checkEnd(parcel, end);
                return new StringListEntry(text, arrayList);
            }
            case 4: {
                int end = LaunchItem.readObjectEnd(parcel);
                int value = 0;
                Parcelable data = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char c = (char) header;
                    if (c == 1) {
                        value = LaunchItem.readInt(parcel, header);
                    } else if (c != 2) {
                        LaunchItem.skipField(parcel, header);
                    } else {
                        // The field is read with ParcelData.CREATOR and cast to ParcelData.
                        data = (ParcelData) LaunchItem.readParcelable(parcel, header, ParcelData.CREATOR);
                    }
                }
                LaunchItem.checkEnd(parcel, end);
                return new DataResult(value, (ParcelData) data);
            }
            case 5: {
                int end = LaunchItem.readObjectEnd(parcel);
                int value = 0;
                IntentResolver intentResolver = null;
                ItemStore itemStore = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char c = (char) header;
                    if (c == 1) {
                        value = LaunchItem.readInt(parcel, header);
                    } else if (c == 2) {
                        // The nested resolver is read through IntentResolver.CREATOR.
                        intentResolver = (IntentResolver) LaunchItem.readParcelable(parcel, header, IntentResolver.CREATOR);
                    } else if (c != 3) {
                        LaunchItem.skipField(parcel, header);
                    } else {
                        itemStore = (ItemStore) LaunchItem.readParcelable(parcel, header, ItemStore.CREATOR);
                    }
                }
                LaunchItem.checkEnd(parcel, end);
                return new ResolverResult(value, intentResolver, itemStore);
            }
            case 6:
                // The whole parcel goes to ParcelState's constructor, which does its own reading.
                return new ParcelState(parcel);
            case 7: {
                // Four parcelables and an int are read in writer order. The constructor takes them
                // in a different order: first, second, check, third, number.
                p_2 first = (p_2) parcel.readParcelable(p_2.class.getClassLoader());
                p_2 second = (p_2) parcel.readParcelable(p_2.class.getClassLoader());
                p_2 third = (p_2) parcel.readParcelable(p_2.class.getClassLoader());
                b_2 check = (b_2) parcel.readParcelable(b_2.class.getClassLoader());
                int number = parcel.readInt();
                return new c_2(first, second, check, third, number);
            }
            case 8:
                return new e_2(parcel.readLong());
            case 9:
                // Java evaluates arguments left to right, so the first int read becomes the first
                // argument.
                return p_2.a(parcel.readInt(), parcel.readInt());
            default:
                return new g_2(parcel);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // The array types follow the same kind mapping as createFromParcel, including the g_2
        // default.
        switch (this.kind) {
            case 0:
                return new IntentResolver[i];
            case 1:
                return new NamedEntry[i];
            case 2:
                return new IntentResult[i];
            case 3:
                return new StringListEntry[i];
            case 4:
                return new DataResult[i];
            case 5:
                return new ResolverResult[i];
            case 6:
                return new ParcelState[i];
            case 7:
                return new c_2[i];
            case 8:
                return new e_2[i];
            case 9:
                return new p_2[i];
            default:
                return new g_2[i];
        }
    }
}
