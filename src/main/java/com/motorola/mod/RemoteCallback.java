/*
 * Parcelable wrapper around an IRemoteCallback binder. Only the strong binder is written, and
 * RemoteCallbackCreator reads it back into a BinderRemoteCallback. Equality and hashing follow the
 * underlying IBinder.
 */
package com.motorola.mod;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class RemoteCallback implements Parcelable {
    public static final Creator<RemoteCallback> CREATOR = new RemoteCallbackCreator();
    public final IRemoteCallback binder;

    /**
     * Concrete subclass, so the creator can instantiate the abstract type.
     */
    public static class BinderRemoteCallback extends RemoteCallback {
        public BinderRemoteCallback(IRemoteCallback binder) {
            super(binder);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public RemoteCallback(IRemoteCallback binder) {
        this.binder = binder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null) {
            try {
                return this.binder.asBinder().equals(((RemoteCallback) obj).binder.asBinder());
            } catch (ClassCastException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.binder.asBinder().hashCode();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(this.binder.asBinder());
    }
}
