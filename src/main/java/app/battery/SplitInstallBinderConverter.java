/*
 * Adapts a raw IBinder into a service interface object through ServiceBinderStub.asInterface, with
 * a shared instance in a.
 */
package app.battery;

import android.os.IBinder;

public final class SplitInstallBinderConverter implements BinderConverter {
    public static final BinderConverter a = new SplitInstallBinderConverter();

    @Override
    public final Object convert(IBinder iBinder) {
        return ServiceBinderStub.asInterface(iBinder);
    }
}
