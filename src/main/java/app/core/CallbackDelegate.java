/*
 * Wraps another Cronet UrlRequest.Callback and forwards each of the six callbacks it overrides to
 * it unchanged, with the same request, response info and arguments. Exceptions thrown by the
 * delegate in the redirect, response-started and read callbacks propagate to the caller, as those
 * signatures allow. The wrapper keeps no state besides the delegate reference.
 */
package app.core;

import java.nio.ByteBuffer;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

public final class CallbackDelegate extends UrlRequest.Callback {
    /**
     * Target of every forwarded callback; a null delegate makes each forward throw
     * NullPointerException.
     */
    public final UrlRequest.Callback delegate;

    public CallbackDelegate(UrlRequest.Callback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onRedirectReceived(UrlRequest request,
                                         UrlResponseInfo info,
                                         String redirectUrl) throws Exception {
        delegate.onRedirectReceived(request, info, redirectUrl);
    }

    @Override
    public final void onResponseStarted(UrlRequest request,
                                        UrlResponseInfo info) throws Exception {
        delegate.onResponseStarted(request, info);
    }

    @Override
    public final void onReadCompleted(UrlRequest request,
                                      UrlResponseInfo info,
                                      ByteBuffer byteBuffer) throws Exception {
        delegate.onReadCompleted(request, info, byteBuffer);
    }

    @Override
    public final void onSucceeded(UrlRequest request,
                                  UrlResponseInfo info) {
        delegate.onSucceeded(request, info);
    }

    @Override
    public final void onFailed(UrlRequest request,
                               UrlResponseInfo info,
                               CronetException e) {
        delegate.onFailed(request, info, e);
    }

    @Override
    public final void onCanceled(UrlRequest request,
                                 UrlResponseInfo info) {
        delegate.onCanceled(request, info);
    }
}
