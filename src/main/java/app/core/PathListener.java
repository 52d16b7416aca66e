package app.core;

/**
 * Told the path the user picked in a file browser.
 */
public interface PathListener {
    void onPathSelected(String path);
}
