package app.core;

import org.chromium.net.UrlRequest;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A Cronet request run by the native engine; state holds where the request stands (for example
 * 5 while a read is under way, 4 once it is waiting for the next read).
 */
public abstract class ChromiumRequestBridge extends UrlRequest {
    public final AtomicInteger state = new AtomicInteger();
}
