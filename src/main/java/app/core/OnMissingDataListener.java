package app.core;

/**
 * Told when the history list finds a period without battery data.
 */
public interface OnMissingDataListener {
    void onMissingData();
}
