/*
 * Passes an IBinder and its interface descriptor to BinderProxyBase unchanged.
 */
package app.core;

import android.os.IBinder;

public final class ServiceBinderProxy extends BinderProxyBase {
     public ServiceBinderProxy(IBinder binder, String descriptor) {
          super(binder, descriptor);
     }
}
