package app.core;

/**
 * Told when a font resource cannot be loaded.
 */
public interface FontCallback {
    void onFailed();
}
