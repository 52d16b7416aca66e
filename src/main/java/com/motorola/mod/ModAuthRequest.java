/*
 * Parcelable request carrying an auth type, flags, data bytes and an optional callback, options,
 * uuid and extras. writeToParcel flattens these in a fixed order, putting a 1 or 0 presence int
 * before each optional object, and reading is handed to a shared MultiParcelCreator.
 */
package com.motorola.mod;

import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import app.core.MultiParcelCreator;

public class ModAuthRequest implements Parcelable {
    public int authType;
    public byte[] data;
    public Bundle options;
    public Bundle extras;
    public int authFlags;
    public RemoteCallback callback;
    public ParcelUuid uuid;

    public static final Parcelable.Creator<ModAuthRequest> CREATOR = new MultiParcelCreator(2);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Bundle extras = this.extras;
        ParcelUuid uuid = this.uuid;
        Bundle options = this.options;
        RemoteCallback callback = this.callback;

        // The array is preceded by its length, and writeByteArray adds its own length prefix, so
        // the length appears twice; a null or empty array writes a single 0.
        if (this.data != null && this.data.length > 0) {
            parcel.writeInt(this.data.length);
            parcel.writeByteArray(this.data);
        } else {
            parcel.writeInt(0);
        }
        // Write order is data, callback, options, authType, authFlags, uuid, extras, which differs
        // from the field declaration order; a reader must consume the fields in exactly this
        // sequence.
        if (callback != null) {
            parcel.writeInt(1);
            callback.writeToParcel(parcel, flags);
        } else {
            parcel.writeInt(0);
        }
        if (options != null) {
            parcel.writeInt(1);
            options.writeToParcel(parcel, flags);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeInt(this.authType);
        parcel.writeInt(this.authFlags);
        // A null uuid writes only the 0 marker, so a reader has to check that marker before
        // reading a ParcelUuid.
        if (uuid != null) {
            parcel.writeInt(1);
            uuid.writeToParcel(parcel, flags);
        } else {
            parcel.writeInt(0);
        }
        if (extras != null) {
            parcel.writeInt(1);
            extras.writeToParcel(parcel, flags);
        } else {
            parcel.writeInt(0);
        }
    }
}
