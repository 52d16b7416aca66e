package app.core;

import android.net.http.UrlRequest;

/**
 * A URL request and the callback its progress goes to.
 */
public final class ResponseHandler {
    public final UrlRequest request;
    public final UrlRequest.Callback callback;

    public ResponseHandler(UrlRequest request, UrlRequest.Callback callback) {
        this.request = request;
        this.callback = callback;
    }
}
