/*
 * Binder interface with one call, setOverlayEnabled(name, enable), written like AIDL-generated
 * code. Stub is the receiving side: it registers itself under the descriptor and unpacks incoming
 * transactions. Proxy is the calling side: it packs the arguments into a Parcel and sends
 * transaction code 1. asInterface returns the local object when the binder lives in the same
 * process and a Proxy otherwise. Both sides must write and read the token, the string and the int
 * in the same order.
 */
package app.battery;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UiInterface extends IInterface {
    void setOverlayEnabled(String name, boolean enable) throws RemoteException;

    abstract class Stub extends Binder implements UiInterface {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object for callers in
            // the same process.
            this.attachInterface(this, "lib3c.services.ui_interface");
        }

        public static UiInterface asInterface(IBinder iBinder) {
            // A null binder yields null.
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("lib3c.services.ui_interface");
                return (iInterface != null && iInterface instanceof UiInterface) ? (UiInterface) iInterface : new Stub.Proxy(iBinder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel parcel1, int flags) throws RemoteException {
            if (code != 1) {
                // 1598968902 is IBinder.INTERFACE_TRANSACTION, which the stub answers with its
                // descriptor.
                if (code != 1598968902) {
                    return super.onTransact(code, parcel, parcel1, flags);
                } else {
                    parcel1.writeString("lib3c.services.ui_interface");
                    return true;
                }
            } else {
                // Throws SecurityException when the caller's interface token does not match the
                // descriptor.
                parcel.enforceInterface("lib3c.services.ui_interface");
                // Reads the name, then an int in which any nonzero value means true.
                this.setOverlayEnabled(parcel.readString(), parcel.readInt() != 0);
                parcel1.writeNoException();
                return true;
            }
        }

        public static class Proxy implements UiInterface {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void setOverlayEnabled(String name, boolean enable) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("lib3c.services.ui_interface");
                    parcel.writeString(name);
                    byte i;
                    if (enable) {
                        i = 1;
                    } else {
                        i = 0;
                    }

                    parcel.writeInt(i);
                    // Flags 0 makes a blocking call that waits for the reply, and readException
                    // then rethrows any exception the remote side reported.
                    this.remote.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }

            }
        }
    }
}
