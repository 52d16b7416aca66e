package app.battery;

import android.app.Activity;

/**
 * Stand-in for the consent SDK's form-dismissed listener: reports whether ads may be shown once
 * the form is closed.
 */
public final class ConsentDismissListener {
    public final ConsentResultCallback callback;
    public final Activity activity;

    public ConsentDismissListener(ConsentResultCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    public void onConsentFormDismissed(FormError error) {
        callback.onConsentResult(error == null, false);
    }
}
