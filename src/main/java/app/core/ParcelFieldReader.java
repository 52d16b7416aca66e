/*
 * Static helpers for walking a field-tagged Parcel. The expected order is readObjectEnd, then one
 * header int per field handed to a typed reader or to skipField, then checkEnd with the saved end.
 * Each reader first takes the field size through readSize, so after any call the parcel position
 * sits just past that field's payload.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reads the field-tagged parcel layout: an object header (id 0x4F45 and a size), then per field
 * a header int whose low 16 bits are the field id and whose high 16 bits are the size, or
 * 0xFFFF followed by the size in the next int.
 */
public class ParcelFieldReader {
    private static final int OBJECT_HEADER = 0x4F45;

    public static int readSize(int header, Parcel parcel) {
        // If the high 16 bits are all ones, the size comes from the next int. For example, header
        // 0x00084F45 gives size 8, while 0xFFFF0003 makes the next parcel int the size and
        // consumes it here.
        return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >> 16) & 0xFFFF : parcel.readInt();
    }

    /**
     * Reads the object header and returns the position where the object ends.
     */
    public static int readObjectEnd(Parcel parcel) {
        int header = parcel.readInt();
        int size = readSize(header, parcel);
        // start is taken after readSize, so when the size came from an extra int, the object body
        // begins after that int.
        int start = parcel.dataPosition();
        // Only the low 16 bits are compared, because the high half holds the size.
        if ((char) header != OBJECT_HEADER) {
            throw new IllegalStateException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        // end < start catches int overflow from a huge size. An end beyond dataSize means the
        // declared object does not fit in the parcel.
        if (end < start || end > parcel.dataSize()) {
            throw new IllegalStateException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    public static void checkEnd(int end, Parcel parcel) {
        // Call this after the last field. Reading short or long of the end both throw.
        if (parcel.dataPosition() != end) {
            throw new IllegalStateException("Overread allowed size end=" + end);
        }
    }

    public static void skipField(int header, Parcel parcel) {
        int size = readSize(header, parcel);
        // Jumps over the payload of an unknown field without decoding it.
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    private static void checkSize(int header, Parcel parcel, int expected) {
        int size = readSize(header, parcel);
        if (size != expected) {
            throw new IllegalStateException("Expected size " + expected + " got " + size + " (0x" + Integer.toHexString(size) + ")");
        }
    }

    public static int readInt(int header, Parcel parcel) {
        // Fixed-width fields must declare exactly 4 bytes; any other size throws before the value
        // is read.
        checkSize(header, parcel, 4);
        return parcel.readInt();
    }

    public static boolean readBoolean(int header, Parcel parcel) {
        checkSize(header, parcel, 4);
        // Any nonzero int reads as true.
        return parcel.readInt() != 0;
    }

    public static String readString(int header, Parcel parcel) {
        int size = readSize(header, parcel);
        int pos = parcel.dataPosition();
        // A zero size means null, and nothing after the header is consumed.
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        // Moving to pos + size leaves the position at the next field header, even when the
        // declared size is larger than what readString took.
        parcel.setDataPosition(pos + size);
        return value;
    }

    public static byte[] readByteArray(int header, Parcel parcel) {
        int size = readSize(header, parcel);
        int pos = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        byte[] value = parcel.createByteArray();
        parcel.setDataPosition(pos + size);
        return value;
    }

    public static Bundle readBundle(int header, Parcel parcel) {
        int size = readSize(header, parcel);
        int pos = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Bundle value = parcel.readBundle();
        parcel.setDataPosition(pos + size);
        return value;
    }

    public static Parcelable readParcelable(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = readSize(header, parcel);
        int pos = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        // The creator reads the object. The jump afterwards skips any part of the declared size
        // that the creator did not read.
        Parcelable value = (Parcelable) creator.createFromParcel(parcel);
        parcel.setDataPosition(pos + size);
        return value;
    }

    public static ArrayList readTypedList(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = readSize(header, parcel);
        int pos = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList value = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(pos + size);
        return value;
    }
}
