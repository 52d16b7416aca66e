/*
 * Binder proxy that passes its IBinder, interface descriptor and code straight to BaseProxy.
 */
package app.core;

import android.os.IBinder;

public final class RemoteBinderProxy extends BaseProxy implements RemoteInterface {
    public RemoteBinderProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
