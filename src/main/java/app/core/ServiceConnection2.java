package app.core;

/**
 * A connection to a bound service and the callback the service handed back, null until known.
 */
public final class ServiceConnection2 {
    public RemoteCallback2 callback;
}
