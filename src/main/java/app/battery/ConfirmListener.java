/*
 * Passes a confirmation dialog's yes or no answer, together with the stored activity, on to
 * Base64Util.applyConfirmation.
 */
package app.battery;

import android.app.Activity;

public final class ConfirmListener implements ConfirmDialog.ToggleListener {
    public final Activity activity;

    public ConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void confirm(boolean confirm) {
        Base64Util.applyConfirmation(activity, confirm);
    }
}
