package app.core;

/**
 * Told how far a long job has come: value out of max, with the step being worked on (or null).
 */
public interface ProgressListener {
    void updateProgress(int max, String text, int value);
}
