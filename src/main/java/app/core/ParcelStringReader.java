package app.core;

import android.os.Parcel;

/**
 * Strings in the mod parcels: written and read with the parcel's own string format, null
 * included.
 */
public class ParcelStringReader {
    public static String readString(Parcel parcel) {
        return parcel.readString();
    }

    public static void writeString(Parcel parcel, String value) {
        parcel.writeString(value);
    }
}
