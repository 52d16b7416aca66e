/*
 * Rebuilds a ModDevice.Interface from a parcel by reading, in a fixed order, its id, version,
 * device class, name and protocol list, then skipping a size-prefixed trailer.
 */
package com.motorola.mod;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.ProtocolCategory;
import app.core.ParcelStringReader;
import app.core.DeviceClass;

import java.util.ArrayList;

public final class InterfaceCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {

        ModDevice.Interface iface = new ModDevice.Interface();
        iface.interfaceId = source.readByte();
        // The version travels as an int and is narrowed to short, so only its low 16 bits are
        // kept.
        iface.version = (short) source.readInt();
        iface.deviceClass = DeviceClass.fromValue(source.readInt());
        iface.name = ParcelStringReader.readString(source);
        int n = source.readInt();
        // A negative count leaves protocols null, while zero yields an empty list.
        if (n >= 0) {
            iface.protocols = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                iface.protocols.add(ProtocolCategory.fromValue(source.readInt()));
            }
        }
        // Skip the size-prefixed trailer block
        int pos = source.dataPosition();
        // The size int counts itself: a trailer made of a lone size word holds 4, so reading 4 at
        // position 100 moves the parcel to 104.
        source.setDataPosition(pos + source.readInt());
        return iface;
    }

    @Override
    public final Object[] newArray(int size) {
        return new ModDevice.Interface[size];
    }
}
