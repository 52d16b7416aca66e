package app.core;

import android.net.http.UrlRequest;
import android.net.http.UrlResponseInfo;

/**
 * A request being read: the request, the callback told of its progress and the response info.
 */
public final class ReadRequest {
    public final UrlRequest request;
    public final UrlRequest.Callback callback;
    public UrlResponseInfo responseInfo;

    public ReadRequest(UrlRequest request, UrlRequest.Callback callback) {
        this.request = request;
        this.callback = callback;
    }
}
