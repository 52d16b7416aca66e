/*
 * Parcelable description of an interface delegation: name, alias, protocol version, flags,
 * protocol category and an optional base interface. equals compares everything except the base
 * interface. writeToParcel writes the fields and ends with a size-prefixed trailer that readers
 * skip by its size.
 */
package com.motorola.mod;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.core.ProtocolCategory;
import app.core.ParcelStringReader;
import app.core.MultiParcelCreator;

public class ModInterfaceDelegation implements Parcelable {
    public static final Creator<ModInterfaceDelegation> CREATOR = new MultiParcelCreator(5);
    public int flags;

    public String alias;

    public ModDevice.Interface baseIface;

    public String name;

    public int protocolVersion;

    public ProtocolCategory type;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && obj instanceof ModInterfaceDelegation) {
            ModInterfaceDelegation ifd = (ModInterfaceDelegation) obj;
            return TextUtils.equals(this.name, ifd.name)
                    && TextUtils.equals(this.alias, ifd.alias)
                    && this.protocolVersion == ifd.protocolVersion
                    && this.flags == ifd.flags
                    && this.type == ifd.type;
        }
        return false;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        ParcelStringReader.writeString(dest, this.name);
        ParcelStringReader.writeString(dest, this.alias);
        dest.writeInt(this.protocolVersion);
        dest.writeInt(this.flags);
        // type must be non-null here, because its value is read unconditionally.
        dest.writeInt(this.type.value);
        if (this.baseIface != null) {
            dest.writeInt(1);
            // The base interface follows a 1 marker; a null one writes only 0.
            this.baseIface.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        // Size-prefixed trailer block
        int startPos = dest.dataPosition();
        dest.writeInt(0);
        int endPos = dest.dataPosition();
        dest.setDataPosition(startPos);
        dest.writeInt(endPos - startPos);
        dest.setDataPosition(endPos);
    }
}
