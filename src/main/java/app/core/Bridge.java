package app.core;

/**
 * Link to a bound service; connection is null until the service is connected.
 */
public final class Bridge {
    public ServiceConnection2 connection;
}
