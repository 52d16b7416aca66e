/*
 * Holds no state; its constructor accepts a Callback and ignores it.
 */
package app.core;

public final class ServiceConfig {

    public ServiceConfig(Callback callback) {
    }
}
