/*
 * Rebuilds a ModDevice.InterfaceInfoImpl from a parcel: interface id, device class, a counted
 * protocol list, then a size-prefixed trailer that is skipped.
 */
package com.motorola.mod;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.ProtocolCategory;
import app.core.DeviceClass;

import java.util.ArrayList;

public final class InterfaceInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel dest) {
        ModDevice.InterfaceInfoImpl ifi = new ModDevice.InterfaceInfoImpl();
        ifi.interfaceId = dest.readByte();
        ifi.deviceClass = DeviceClass.fromValue(dest.readInt());
        int n = dest.readInt();
        // A negative count leaves protocols null rather than empty.
        if (n >= 0) {
            ifi.protocols = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                ifi.protocols.add(ProtocolCategory.fromValue(dest.readInt()));
            }
        }
        // Skip the size-prefixed trailer block
        int pos = dest.dataPosition();
        // The jump is by the stored size, so whatever the trailer holds is passed over and the
        // next object in the parcel starts at the right position.
        dest.setDataPosition(pos + dest.readInt());
        return ifi;
    }

    @Override
    public final Object[] newArray(int n) {
        return new ModDevice.InterfaceInfoImpl[n];
    }
}
