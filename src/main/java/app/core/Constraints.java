package app.core;

/**
 * Constraints of a work request.
 */
public final class Constraints {
    public boolean requiresCharging;
    public boolean requiresBatteryNotLow;
}
