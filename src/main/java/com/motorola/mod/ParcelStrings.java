/*
 * Encodes possibly-null strings in a Parcel as an int flag followed by the string when present.
 */
package com.motorola.mod;

import android.os.Build;
import android.os.Parcel;

public final class ParcelStrings {
    private static final boolean debuggable = !Build.USER.equals(Build.TYPE);

    // Writes a presence flag followed by the string, if any
    public static void writeNullableString(Parcel parcel, String string) {
        if (string == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        parcel.writeString(string);
    }

    public static String readNullableString(Parcel parcel) {
        // Any flag other than 1 yields null and consumes only the int.
        return parcel.readInt() == 1 ? parcel.readString() : null;
    }
}
