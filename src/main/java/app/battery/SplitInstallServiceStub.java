/*
 * Turns an IBinder into a SplitInstallService, returning the local object when the binder lives in
 * this process and a proxy that marshals calls otherwise.
 */
package app.battery;

import android.os.IBinder;
import android.os.IInterface;

public abstract class SplitInstallServiceStub extends BinderStub implements SplitInstallService {
    public static SplitInstallService asInterface(IBinder iBinder) {
        // A null binder yields null rather than a proxy.
        if (iBinder == null) return null;
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.play.core.splitinstall.protocol.ISplitInstallService");
        if (iInterface instanceof SplitInstallService) return (SplitInstallService) iInterface;
        // When queryLocalInterface finds no matching local SplitInstallService, calls go through a
        // new SplitInstallServiceProxy that wraps the binder.
        return new SplitInstallServiceProxy(iBinder);
    }

    protected SplitInstallServiceStub() {
        super(null);
    }
}
