package app.core;

/**
 * Told the answer to a confirmation dialog: true for yes.
 */
public interface DialogResultListener {
    void onDialogResult(boolean confirmed);
}
