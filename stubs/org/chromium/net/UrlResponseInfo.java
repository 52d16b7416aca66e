/*
 * Declares only abstract response accessors, so a subclass must supply every value.
 */
package org.chromium.net;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for Cronet's API (not on Maven Central): what a response said.
 */
public abstract class UrlResponseInfo {
    public abstract String getUrl();

    public abstract List<String> getUrlChain();

    public abstract int getHttpStatusCode();

    public abstract String getHttpStatusText();

    public abstract List<Map.Entry<String, String>> getAllHeadersAsList();

    public abstract Map<String, List<String>> getAllHeaders();

    public abstract boolean wasCached();

    public abstract String getNegotiatedProtocol();

    public abstract String getProxyServer();

    public abstract long getReceivedByteCount();
}
