/*
 * Carries one optional Bundle result across a Binder boundary. asInterface returns the local
 * implementation when one is registered for the descriptor, and otherwise returns a proxy. The
 * proxy writes the descriptor, a presence int and the Bundle, then sends transaction 1. On the
 * receiving side, the stub's onTransact checks the descriptor, unpacks the data and passes it to
 * onResult. Both sides depend on the same descriptor string and the same parcel layout.
 */
package com.motorola.mod;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteCallback extends IInterface {

    abstract class RemoteCallbackStub extends Binder implements IRemoteCallback {

        static final class RemoteCallbackProxy implements IRemoteCallback {
            private IBinder remote;

            RemoteCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            public final IBinder asBinder() {
                return this.remote;
            }

            public final void onResult(Bundle result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.motorola.mod.IRemoteCallback");
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The null reply parcel and flag 1 make this a one-way call, so the caller
                    // does not wait for onResult to finish.
                    this.remote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }

        public static IRemoteCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.motorola.mod.IRemoteCallback");
            // When no matching local object is found, calls are marshalled through the proxy
            // instead of being made directly.
            if (iin == null || !(iin instanceof IRemoteCallback)) {
                return new RemoteCallbackProxy(obj);
            }
            return (IRemoteCallback) iin;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.motorola.mod.IRemoteCallback");
                    // Mirrors the proxy: a 0 gives onResult a null Bundle, and any nonzero value
                    // reads a Bundle from the parcel.
                    onResult(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    return true;
                case 1598968902:
                    reply.writeString("com.motorola.mod.IRemoteCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onResult(Bundle bundle) throws RemoteException;
}
