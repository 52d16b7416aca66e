package app.core;

import android.os.IBinder;

/**
 * Client side of a one-way binder callback.
 */
public class Proxy extends BaseBinderProxy implements RemoteCallback2 {
    public Proxy(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }

    /** Sends the parcel one way and recycles it. */
    public void transact(int code, android.os.Parcel data) throws android.os.RemoteException {
        sendTransaction(code, data);
    }
}
