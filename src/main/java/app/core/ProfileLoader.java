package app.core;

/**
 * Reloads what a dialog shows (its profiles or batteries) once they changed.
 */
public interface ProfileLoader {
    void load();
}
