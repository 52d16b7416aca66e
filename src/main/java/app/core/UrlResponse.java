package app.core;

import android.net.http.HeaderBlock;
import android.net.http.UrlResponseInfo;

import java.util.List;

/**
 * The response of a request as handed to the request's callback: the engine's response info,
 * read through.
 */
public final class UrlResponse extends UrlResponseInfo {
    private final UrlResponseInfo info;

    private UrlResponse(UrlResponseInfo info) {
        this.info = info;
    }

    public static UrlResponse from(UrlResponseInfo info) {
        return new UrlResponse(info);
    }

    @Override
    public String getUrl() {
        return info.getUrl();
    }

    @Override
    public List<String> getUrlChain() {
        return info.getUrlChain();
    }

    @Override
    public int getHttpStatusCode() {
        return info.getHttpStatusCode();
    }

    @Override
    public String getHttpStatusText() {
        return info.getHttpStatusText();
    }

    @Override
    public HeaderBlock getHeaders() {
        return info.getHeaders();
    }

    @Override
    public boolean wasCached() {
        return info.wasCached();
    }

    @Override
    public String getNegotiatedProtocol() {
        return info.getNegotiatedProtocol();
    }

    @Override
    public long getReceivedByteCount() {
        return info.getReceivedByteCount();
    }
}
