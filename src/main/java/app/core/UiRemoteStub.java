package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import lib3c.services.lib3c_ui_receiver;

/**
 * The monitoring side of the UI channel (ui_service): marks the actions the screens want a
 * refresh broadcast for, so lib3c_ui_receiver.broadcastIfRegistered sends them.
 */
public class UiRemoteStub extends Binder implements RemoteUiService {
    public static final int transactionId = 1;

    /** Stands for a screen in another process: the broadcast reaches it there. */
    static final ResultCallback REMOTE_SCREEN = new ResultCallback() {
        @Override
        public void onResult(boolean success) {
            // the screen that wants the action lives in another process and gets the broadcast
        }
    };

    public UiRemoteStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setReceiving(String action, boolean receiving) {
        synchronized (lib3c_ui_receiver.listeners) {
            if (receiving) {
                // a screen of this process keeps its own listener
                if (!lib3c_ui_receiver.listeners.containsKey(action)) {
                    lib3c_ui_receiver.listeners.put(action, REMOTE_SCREEN);
                }
            } else if (lib3c_ui_receiver.listeners.get(action) == REMOTE_SCREEN) {
                lib3c_ui_receiver.listeners.remove(action);
            }
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == transactionId) {
            data.enforceInterface(DESCRIPTOR);
            setReceiving(data.readString(), data.readInt() != 0);
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
