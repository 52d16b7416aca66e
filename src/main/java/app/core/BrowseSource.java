package app.core;

/**
 * A place a file browser lists items from.
 */
public interface BrowseSource {
    String getPath();
}
