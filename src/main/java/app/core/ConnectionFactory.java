package app.core;

import android.net.http.HttpEngine;

/**
 * Opens URL connections through the HTTP engine it wraps.
 */
public final class ConnectionFactory {
    public final HttpEngine delegate;

    public ConnectionFactory(HttpEngine delegate) {
        this.delegate = delegate;
    }
}
