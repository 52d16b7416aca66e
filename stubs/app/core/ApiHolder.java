package app.core;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Play services' telemetry API handle.
 */
public final class ApiHolder {
    public static final Api API = new Api("ClientTelemetry.API");
}
