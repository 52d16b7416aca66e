/*
 * Builds and shows an alert dialog as soon as it is constructed, and passes the user's answer to
 * the callback: OK gives true, cancelling gives false.
 */
package app.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * A message with an OK button; OK tells the callback yes, dismissing it tells no.
 */
public final class MessageDialog {
    public final Dialog dialog;

    /**
     * With cancelable false, back presses and outside touches do not cancel the dialog, so OK is
     * the user's only answer.
     */
    public MessageDialog(Context context, String message, final ResultCallback callback, boolean cancelable) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // The callback may be null, and the answer is then dropped.
                    if (callback != null) {
                        callback.onResult(true);
                    }
                })
                .setOnCancelListener(d -> {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                })
                .show();
    }
}
