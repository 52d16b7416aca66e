package app.core;

/**
 * A file that only root can read or write: copies of it go through root rather than through
 * temp files.
 */
public interface ProtectedFile {
}
