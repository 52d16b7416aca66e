package app.core;

/**
 * A list screen with the app filter button that reloads its data once it is stale.
 */
public interface RefreshListener {
    void refreshIfStale();
}
