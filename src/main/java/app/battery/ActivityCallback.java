/*
 * Adapts a boolean change callback into a BillingManager.buy call, passing the stored activity and
 * message along with the new boolean value.
 */
package app.battery;

import android.app.Activity;

public final class ActivityCallback implements BooleanCallback {
    public final Activity activity;
    public final String message;

    public ActivityCallback(Activity activity, String str) {
        this.activity = activity;
        this.message = str;
    }

    @Override
    public final void onChanged(boolean z) {
        BillingManager.buy(activity, message, z);
    }
}
