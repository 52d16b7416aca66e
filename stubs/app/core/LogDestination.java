package app.core;

/**
 * Stand-in for the telemetry transport's destination of the billing logs.
 */
public final class LogDestination {
    public static final LogDestination DEFAULT = new LogDestination("cct");

    public final String name;

    public LogDestination(String name) {
        this.name = name;
    }
}
