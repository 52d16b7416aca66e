package com.motorola.mod;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import app.core.DeviceClass;
import app.core.InterfaceType;
import app.core.MultiParcelCreator;
import app.core.ParcelStringReader;
import app.core.ProtocolCategory;

import java.util.ArrayList;

/**
 * Stand-in for the Motorola mod SDK's attached-mod description: the fields the app's parcel reader
 * fills (named as that reader names them) and the two nested interface records.
 */
public class ModDevice {
    public static final Parcelable.Creator<ModDevice> CREATOR = new MultiParcelCreator(4);

    public byte a;
    public byte b;
    public int c_3;
    public int d;
    public String e;
    public String f;
    public ParcelUuid g;
    public String h;
    public short i;
    public ArrayList j;
    public ArrayList k;
    public ArrayList l;
    public String m;
    public String n;
    public String o;
    public String p;
    public ArrayList q;
    public int r;
    public int s;
    public int t;
    public int u;
    public int v;
    public byte[] w;
    public byte[] x;
    public InterfaceType y;
    public Enum z;
    public boolean A;
    public String B;

    /**
     * One interface of a mod: id, version, device class, name and protocols.
     */
    public static class Interface implements Parcelable {
        public static final Parcelable.Creator<Interface> CREATOR = new InterfaceCreator();

        public byte interfaceId;
        public short version;
        public DeviceClass deviceClass;
        public String name;
        public ArrayList<ProtocolCategory> protocols;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(interfaceId);
            dest.writeInt(version);
            dest.writeInt(deviceClass != null ? deviceClass.value : 0);
            ParcelStringReader.writeString(dest, name);
            if (protocols == null) {
                dest.writeInt(-1);
            } else {
                dest.writeInt(protocols.size());
                for (ProtocolCategory protocol : protocols) {
                    dest.writeInt(protocol.value);
                }
            }
            // size-prefixed trailer, as InterfaceCreator skips it
            dest.writeInt(4);
        }
    }

    /**
     * Interface summary without version and name.
     */
    public static class InterfaceInfoImpl {
        public static final Parcelable.Creator<InterfaceInfoImpl> CREATOR = new InterfaceInfoCreator();

        public byte interfaceId;
        public DeviceClass deviceClass;
        public ArrayList<ProtocolCategory> protocols;
    }
}
