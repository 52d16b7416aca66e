package app.core;

/**
 * Told the result of a request that succeeded.
 */
public interface ResultListener {
    void onResultReady(Object result);
}
