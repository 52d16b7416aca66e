package app.core;

/**
 * Told the answer to a confirmation dialog: true for yes.
 */
public interface ConfirmListener {
    void onDialogResult(boolean confirmed);
}
