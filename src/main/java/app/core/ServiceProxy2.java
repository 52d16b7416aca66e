/*
 * Binder proxy that passes the remote binder to its base class.
 */
package app.core;

import android.os.IBinder;

/** Proxy */
public final class ServiceProxy2 extends BinderInterfaceBase implements RemoteService {

    public ServiceProxy2(IBinder remote) {
        super(remote);
    }
}
