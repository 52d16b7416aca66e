package app.core;

import android.os.IBinder;

/**
 * Client side of the telemetry logging service.
 */
public final class BinderProxy2 extends BaseBinderProxy {
    public BinderProxy2(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }
}
