/*
 * Final binder proxy that passes the IBinder and interface descriptor straight to BaseBinderProxy.
 */
package app.core;

import android.os.IBinder;

public final class BinderServiceProxy extends BaseBinderProxy {
    public BinderServiceProxy(IBinder binder, String descriptor) {
        super(binder, descriptor);
    }
}
