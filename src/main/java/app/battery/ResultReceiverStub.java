/*
 * Binder stub for the ResultReceiver interface descriptor: attaching itself in the constructor
 * lets local callers get this object back through queryLocalInterface, onTransact hands every call
 * to dispatchTransaction, and only transaction code 1 is read here.
 */
package app.battery;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.os.ResultReceiver;

public final class ResultReceiverStub extends Binder implements ResultReceiverInterface {
    public static final int STABILITY = 0;
    public final ResultReceiver receiver;

    public ResultReceiverStub(ResultReceiver receiver) {
        this.receiver = receiver;
        attachInterface(this, DESCRIPTOR);
    }

    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String descriptor = DESCRIPTOR;
        // Calls in the user transaction range must start with the interface token, so
        // enforceInterface checks and consumes it before any argument is read.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(descriptor);
        }
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString(descriptor);
            return true;
        }
        // Codes other than 1 go to the default Binder handling.
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        // Consume the result code and the optional bundle
        data.readInt();
        Bundle _arg1;
        // The result code is followed by a presence flag: 0 means a null bundle, anything else
        // means a parceled Bundle follows; reading in any other order would misalign the parcel.
        if (0 != data.readInt()) {
            _arg1 = (Bundle) Bundle.CREATOR.createFromParcel(data);
        } else {
            _arg1 = null;
        }
        return true;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return dispatchTransaction(code, data, reply, flags);
    }
}
