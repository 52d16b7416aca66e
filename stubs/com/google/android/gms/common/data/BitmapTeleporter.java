package com.google.android.gms.common.data;

import android.os.ParcelFileDescriptor;

/**
 * Stand-in for Play services' bitmap carrier: a version, the file descriptor holding the pixels and a type.
 */
public class BitmapTeleporter {
    public final int version;
    public final ParcelFileDescriptor descriptor;
    public final int type;

    public BitmapTeleporter(int version, ParcelFileDescriptor descriptor, int type) {
        this.version = version;
        this.descriptor = descriptor;
        this.type = type;
    }
}
