/*
 * Forwards each boolean change to BillingManager.purchase, together with the message and activity
 * captured when the callback was built.
 */
package app.battery;

import android.app.Activity;

public final class ActivityPermissionCallback implements BooleanCallback {
    public final String message;
    public final Activity activity;

    public ActivityPermissionCallback(String message, Activity activity) {
        this.message = message;
        this.activity = activity;
    }

    @Override
    public final void onChanged(boolean whenAllowed) {
        BillingManager.purchase(message, activity, whenAllowed);
    }
}
