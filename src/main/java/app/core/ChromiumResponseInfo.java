/*
 * Holds the details of a received response for Cronet callers. The constructor wraps the URL chain
 * and the header list as read-only views, and each getter returns a stored field. getAllHeaders
 * builds a new case-insensitive map on every call, grouping the values of repeated header names in
 * their arrival order. Only the received byte count is non-final, and it is volatile.
 */
package app.core;

import org.chromium.net.UrlResponseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The response of a native Cronet request as received: the redirect chain, the status, the
 * headers in their order, and how it was received.
 */
public final class ChromiumResponseInfo extends UrlResponseInfo {
    public final List<String> urlChain;
    public final int httpStatusCode;
    public final String httpStatusText;
    public final List<Map.Entry<String, String>> headers;
    public final boolean cached;
    public final String negotiatedProtocol;
    public final String proxyServer;
    /**
     * Not final and volatile, so a later write from any thread is seen by the getter.
     */
    public volatile long receivedByteCount;

    public ChromiumResponseInfo(List<String> urlChain, int httpStatusCode, String httpStatusText, List<Map.Entry<String, String>> headers,
                                boolean cached, String negotiatedProtocol, String proxyServer, long receivedByteCount) {
        // The wrappers block changes made through this object, but the caller's lists are not
        // copied, so the caller's own later changes still show.
        this.urlChain = Collections.unmodifiableList(urlChain);
        this.httpStatusCode = httpStatusCode;
        this.httpStatusText = httpStatusText;
        this.headers = Collections.unmodifiableList(headers);
        this.cached = cached;
        this.negotiatedProtocol = negotiatedProtocol;
        this.proxyServer = proxyServer;
        this.receivedByteCount = receivedByteCount;
    }

    @Override
    public String getUrl() {
        // The last URL of the chain is where the redirects ended; an empty chain throws
        // IndexOutOfBoundsException.
        return urlChain.get(urlChain.size() - 1);
    }

    @Override
    public List<String> getUrlChain() {
        return urlChain;
    }

    @Override
    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    @Override
    public String getHttpStatusText() {
        return httpStatusText;
    }

    @Override
    public List<Map.Entry<String, String>> getAllHeadersAsList() {
        return headers;
    }

    @Override
    public Map<String, List<String>> getAllHeaders() {
        // header names compare without case; values keep their order
        TreeMap<String, List<String>> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, String> header : headers) {
            // Example: Set-Cookie: a then set-cookie: b share one key, spelled as first seen, with
            // the values [a, b].
            List<String> values = map.get(header.getKey());
            if (values == null) {
                values = new ArrayList<>();
                map.put(header.getKey(), values);
            }
            values.add(header.getValue());
        }
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            // Each value list is wrapped so callers cannot add to it through the returned map.
            entry.setValue(Collections.unmodifiableList(entry.getValue()));
        }
        return Collections.unmodifiableMap(map);
    }

    @Override
    public boolean wasCached() {
        return cached;
    }

    @Override
    public String getNegotiatedProtocol() {
        return negotiatedProtocol;
    }

    @Override
    public String getProxyServer() {
        return proxyServer;
    }

    @Override
    public long getReceivedByteCount() {
        return receivedByteCount;
    }
}
