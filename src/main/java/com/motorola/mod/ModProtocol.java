/*
 * Parcelable protocol descriptor keyed by category, id, subtype and flags. The name is carried but
 * ignored by equals and hashCode, which use the same four fields so that equal objects hash alike.
 * writeToParcel writes a presence marker for the type, the numeric fields, the name and a
 * size-prefixed trailer.
 */
package com.motorola.mod;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.ProtocolCategory;
import app.core.ParcelStringReader;
import app.core.MultiParcelCreator;

public class ModProtocol implements Parcelable {
    public static final Creator<ModProtocol> CREATOR = new MultiParcelCreator(6);
    public byte flags;

    public short id;

    public String name;

    public byte subtype;

    public ProtocolCategory type;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof ModProtocol)) {
            return false;
        }
        ModProtocol p = (ModProtocol) obj;
        return this.type == p.type && this.id == p.id && this.subtype == p.subtype
                && this.flags == p.flags;
    }

    @Override
    public final int hashCode() {
        int result = this.type != null ? this.type.hashCode() : 0;
        // Example: a null type gives 0; with id 2, subtype 1 and flags 0, the result goes to 2,
        // then 63, then 1953.
        result = 31 * result + this.id;
        result = 31 * result + this.subtype;
        result = 31 * result + this.flags;
        return result;
    }

    @Override
    public final String toString() {
        // Returns null when type is unset.
        return this.type != null ? this.type.toString() : null;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        if (this.type != null) {
            dest.writeInt(1);
            dest.writeInt(this.type.value);
        } else {
            dest.writeInt(0);
        }
        // id is widened to an int while subtype and flags go out as single bytes; a reader must
        // use the same widths.
        dest.writeInt(this.id);
        dest.writeByte(this.subtype);
        dest.writeByte(this.flags);
        ParcelStringReader.writeString(dest, this.name);
        // Size-prefixed trailer block
        int startPos = dest.dataPosition();
        dest.writeInt(0);
        int endPos = dest.dataPosition();
        dest.setDataPosition(startPos);
        dest.writeInt(endPos - startPos);
        dest.setDataPosition(endPos);
    }
}
