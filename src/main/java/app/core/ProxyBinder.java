/*
 * Binder proxy that passes the remote binder, interface name and interface id to its base class.
 */
package app.core;

import android.os.IBinder;

public final class ProxyBinder extends BinderProxyBase implements RemoteApi {

    public ProxyBinder(IBinder remote, String interfaceName, int interfaceId) {
        super(remote, interfaceName, interfaceId);
    }
}
