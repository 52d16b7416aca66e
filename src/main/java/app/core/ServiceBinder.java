/*
 * Binder proxy that passes its binder, descriptor and code unchanged to its base class and adds no
 * behavior.
 */
package app.core;

import android.os.IBinder;

public final class ServiceBinder extends BinderProxyBase implements RemoteInterface {
    public ServiceBinder(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
