package app.core;

import org.chromium.net.UrlRequest;

/**
 * Delivers the events of a native Cronet request to the caller's callback (see MultiCallback).
 */
public final class ChromiumCallbackBridge {
    public final ChromiumRequestBridge request;
    public final UrlRequest.Callback callback;

    public ChromiumCallbackBridge(ChromiumRequestBridge request, UrlRequest.Callback callback) {
        this.request = request;
        this.callback = callback;
    }
}
