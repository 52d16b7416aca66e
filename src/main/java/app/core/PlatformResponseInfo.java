/*
 * Adapts a response from the platform HTTP engine (android.net.http.UrlResponseInfo) to Cronet's
 * UrlResponseInfo, so Cronet callbacks can receive it. Only a reference to the platform object is
 * kept, and each getter forwards to it at call time.
 */
package app.core;

import org.chromium.net.UrlResponseInfo;

import java.util.List;
import java.util.Map;

/**
 * A response of the platform's HTTP engine (android.net.http) seen as a Cronet response.
 */
public final class PlatformResponseInfo extends UrlResponseInfo {
    public final android.net.http.UrlResponseInfo info;

    public PlatformResponseInfo(android.net.http.UrlResponseInfo info) {
        this.info = info;
    }

    /** The Cronet view of a platform response, or null for none. */
    public static PlatformResponseInfo from(android.net.http.UrlResponseInfo info) {
        // Lets callers pass a possibly null platform response straight through. The constructor
        // does not check for null, so a wrapper built around null would throw on its first getter.
        return info == null ? null : new PlatformResponseInfo(info);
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
    public List<Map.Entry<String, String>> getAllHeadersAsList() {
        // Both header views come from the platform's header block: an ordered list of name/value
        // pairs here, and a map of names to value lists below.
        return info.getHeaders().getAsList();
    }

    @Override
    public Map<String, List<String>> getAllHeaders() {
        return info.getHeaders().getAsMap();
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
    public String getProxyServer() {
        // the platform engine does not tell
        return null;
    }

    @Override
    public long getReceivedByteCount() {
        return info.getReceivedByteCount();
    }
}
