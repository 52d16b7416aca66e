package app.core;

/**
 * Transaction codes of the telemetry service.
 */
public final class ParcelConstants {
    public static final int DESCRIPTOR = 1;
}
