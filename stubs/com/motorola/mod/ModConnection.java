package com.motorola.mod;

import android.os.Parcelable;

import app.core.MultiParcelCreator;

/**
 * Stand-in for the Motorola mod SDK's connection record: protocol, state, interface, name and
 * flags, named as the app's parcel reader names them.
 */
public class ModConnection {
    public static final Parcelable.Creator<ModConnection> CREATOR = new MultiParcelCreator(3);

    public ModProtocol a;
    public int b;
    public String c_3;
    public byte d;
    public ModDevice.Interface e;
}
