/*
 * Binder interface whose Stub.asInterface returns the local RemoteCallback when the binder answers
 * the given descriptor in-process, and otherwise wraps the raw binder in a Proxy that exposes only
 * asBinder.
 */
package app.battery;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface RemoteCallback extends IInterface {
    public static abstract class Stub extends Binder implements RemoteCallback {

        public static class Proxy implements RemoteCallback {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }

        public static RemoteCallback asInterface(IBinder obj) {
            IInterface iin = obj.queryLocalInterface("com.motorola.mod.IRemoteCallback");
            if (iin == null || !(iin instanceof RemoteCallback)) {
                return new Proxy(obj);
            }
            return (RemoteCallback) iin;
        }
    }
}
