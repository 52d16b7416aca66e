package app.core;

/**
 * Told the answer to a confirmation dialog as a checked state: true for yes.
 */
public interface CheckedListener {
    void onCheckedChanged(boolean checked);
}
