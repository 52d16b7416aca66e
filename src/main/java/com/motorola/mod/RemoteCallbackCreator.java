/*
 * Unparcels a RemoteCallback from a strong binder, reusing the local IRemoteCallback when the
 * binder lives in this process and wrapping the binder in a proxy otherwise.
 */
package com.motorola.mod;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.motorola.mod.IRemoteCallback.RemoteCallbackStub.RemoteCallbackProxy;

public final class RemoteCallbackCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        IBinder binder = source.readStrongBinder();
        // A null binder in the parcel yields a null RemoteCallback rather than a wrapper.
        if (binder != null) {
            IInterface local = binder.queryLocalInterface("com.motorola.mod.IRemoteCallback");
            IRemoteCallback callback;
            // Use the local implementation when in-process, else wrap the binder in a proxy
            if (local != null && local instanceof IRemoteCallback) {
                callback = (IRemoteCallback) local;
            } else {
                RemoteCallbackProxy proxy = new RemoteCallbackProxy(binder);
                callback = proxy;
            }
            return new RemoteCallback.BinderRemoteCallback(callback);
        }
        return null;
    }

    @Override
    public final Object[] newArray(int size) {
        // The array uses the abstract base type, so it can hold any RemoteCallback subclass.
        return new RemoteCallback[size];
    }
}
