package app.core;

/**
 * Stand-in for Play services' API client: no Play services are present, so it holds no service.
 */
public final class ClientRequest implements ServiceClient {
    public Object service;

    @Override
    public Object getService() {
        if (service == null) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        return service;
    }
}
