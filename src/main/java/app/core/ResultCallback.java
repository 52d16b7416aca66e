package app.core;

/**
 * Told the outcome of a request: a purchase query, a refresh broadcast, a dialog.
 */
public interface ResultCallback {
    void onResult(boolean success);
}
