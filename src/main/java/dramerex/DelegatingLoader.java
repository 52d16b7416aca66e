/*
 * Forwards every Sink2 call to a loader made lazily from LoaderConfig, so the real loader is only
 * built when a request or event first needs it. The observer and listener are also kept here, so
 * they reach the delegate whether they are set before or after it exists. submitRequest,
 * handleEvent and sendTextRequest turn any result other than the suspension marker into Unit. The
 * remaining send and fetch calls return the delegate's result unchanged.
 */
package dramerex;

import app.core.CoroutineImpl;
import app.core.CoroutineResumer;
import app.core.CoroutineSuspended;
import app.core.DurationFormat;
import app.core.LazyHolder;
import app.core.Sink2;
import app.core.Unit;
import app.core.UninitializedMarker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public final class DelegatingLoader implements Sink2 {
    /**
     * Read only inside the lazy factory, to build the delegate.
     */
    public final LoaderConfig config;
    public final LazyHolder lazyDelegate;
    /**
     * Kept so that a delegate built later still receives it. It may stay null.
     */
    public UpdateObserver observer;
    public UpdateListener listener;

    public DelegatingLoader(ContextHolder holder, LoaderConfig config) {
        this.config = config;
        // The delegate is built by config.createLoader() only on the first lazyDelegate.get(), and
        // once per instance; it takes the observer and listener set before then.
        lazyDelegate = new LazyHolder(() -> {
            Sink2 delegate = (Sink2) this.config.createLoader();
            // The delegate's setters are never called with null, so unset values are not pushed to
            // it.
            if (this.observer != null) {
                delegate.setObserver(this.observer);
            }
            if (this.listener != null) {
                delegate.setListener(this.listener);
            }
            return delegate;
        });
    }

    @Override
    public Object submitRequest(int requestType, long requestId, RetryPolicy retryPolicy) {
        Object result = ((Sink2) lazyDelegate.get()).submitRequest(requestType, requestId, retryPolicy);
        // Callers see either suspension or Unit, never the delegate's own completion value.
        return result == CoroutineSuspended.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    @Override
    public Object handleEvent(LoadEvent event) {
        Object result = ((Sink2) lazyDelegate.get()).handleEvent(event);
        return result == CoroutineSuspended.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    @Override
    public Object sendRequest(RequestSpec requestSpec, DurationFormat durationFormat, RequestParams requestParams) {
        // Unlike submitRequest, this returns the delegate's result unchanged.
        return ((Sink2) lazyDelegate.get()).sendRequest(requestSpec, durationFormat, requestParams);
    }

    @Override
    public Object sendRequestWithOptions(RequestSpec requestSpec, DurationFormat durationFormat, Map headers, boolean compress, boolean useCache, CoroutineImpl connection) {
        return ((Sink2) lazyDelegate.get()).sendRequestWithOptions(requestSpec, durationFormat, headers, compress, useCache, connection);
    }

    @Override
    public Object sendTextRequest(String endpoint, Map params, CoroutineResumer connection) {
        Object result = ((Sink2) lazyDelegate.get()).sendTextRequest(endpoint, params, connection);
        return result == CoroutineSuspended.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    @Override
    public Object openUrl(URL url, UrlSpec urlSpec, CoroutineResumer connection) throws MalformedURLException {
        return ((Sink2) lazyDelegate.get()).openUrl(url, urlSpec, connection);
    }

    @Override
    public Object fetchUrl(URL url, CoroutineResumer connection) {
        return ((Sink2) lazyDelegate.get()).fetchUrl(url, connection);
    }

    @Override
    public Object fetchUrlWithHeaders(URL url, Map headers, boolean followRedirects, CoroutineImpl connection) throws MalformedURLException {
        return ((Sink2) lazyDelegate.get()).fetchUrlWithHeaders(url, headers, followRedirects, connection);
    }

    @Override
    public void setObserver(UpdateObserver observer) {
        this.observer = observer;
        // The raw holder value is tested instead of calling get, so that passing on an observer
        // never builds the delegate by itself; the factory applies the observer later.
        LazyHolder holder = this.lazyDelegate;
        // forward only when the delegate has already been created
        if (holder.value != UninitializedMarker.INSTANCE) {
            Sink2 delegate = (Sink2) holder.get();
            UpdateObserver currentObserver = this.observer;
            delegate.setObserver(currentObserver);
        }
    }

    @Override
    public void setListener(UpdateListener listener) {
        this.listener = listener;
        // Same check as setObserver: the listener is kept locally and reaches the delegate now if
        // the delegate already exists, else when it is created.
        LazyHolder holder = this.lazyDelegate;
        // forward only when the delegate has already been created
        if (holder.value != UninitializedMarker.INSTANCE) {
            Sink2 lazyDelegate = (Sink2) holder.get();
            UpdateListener currentListener = this.listener;
            lazyDelegate.setListener(currentListener);
        }
    }
}
