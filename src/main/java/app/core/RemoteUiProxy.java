/*
 * Client half of a binder call: setReceiving packs its arguments into a Parcel and sends them
 * through remote, which must be set before any call.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The screens' side of the UI channel when the monitoring runs in another process.
 */
public class RemoteUiProxy implements RemoteUiService {
    public IBinder remote;

    @Override
    public void setReceiving(String action, boolean receiving) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token goes first so the receiving stub can check the descriptor; the flag
            // travels as int 1 or 0.
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(action);
            data.writeInt(receiving ? 1 : 0);
            this.remote.transact(UiRemoteStub.transactionId, data, reply, 0);
            // Rethrows here any exception the other process wrote into the reply.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }
}
