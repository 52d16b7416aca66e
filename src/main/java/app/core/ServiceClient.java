package app.core;

/**
 * A client bound to a remote service; getService gives its interface proxy.
 */
public interface ServiceClient {
    Object getService();
}
