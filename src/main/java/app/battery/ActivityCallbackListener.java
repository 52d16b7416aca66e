/*
 * Turns a confirm dialog's toggle result into a call to Base64Util.onToggleResult, passing along
 * the stored activity and callback unchanged.
 */
package app.battery;

import android.app.Activity;

public final class ActivityCallbackListener implements ConfirmDialog.ToggleListener {
    public final Activity activity;
    public final BooleanListenerAdapter callback;

    public ActivityCallbackListener(Activity activity, BooleanListenerAdapter callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void confirm(boolean value) {
        Base64Util.onToggleResult(this.activity, this.callback, value);
    }
}
