package app.core;

import org.chromium.net.UrlRequest;

/**
 * Delivers the events of a request run by the platform's HTTP engine (android.net.http) to the
 * caller's Cronet callback, with the Cronet request it stands for (see MultiCallback).
 */
public final class PlatformCallbackBridge {
    public final UrlRequest request;
    public final UrlRequest.Callback callback;

    public PlatformCallbackBridge(UrlRequest request, UrlRequest.Callback callback) {
        this.request = request;
        this.callback = callback;
    }
}
