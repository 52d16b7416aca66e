package app.battery;

import android.content.Context;

import app.core.PermissionDialog;

/**
 * The confirmation dialog under the name the app.battery code uses; it is app.core.PermissionDialog,
 * which also tells ToggleListener callbacks the answer.
 */
public class ConfirmDialog extends PermissionDialog {

    /** Told the answer: true for yes. */
    public interface ToggleListener {
        void confirm(boolean confirmed);
    }

    public ConfirmDialog(Context context, int messageRes, Object callback) {
        super(context, messageRes, callback);
    }

    @Override
    protected void answer(boolean yes) {
        if (this.callback instanceof ToggleListener) {
            ((ToggleListener) this.callback).confirm(yes);
        }
        super.answer(yes);
    }
}
