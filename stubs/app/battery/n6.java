package app.battery;

import android.app.Activity;

/**
 * Stand-in for the consent SDK's loaded form. No form service is present, so showing it closes
 * it at once with an error.
 */
public final class n6 {
    public void show(Activity activity, ConsentDismissListener listener) {
        listener.onConsentFormDismissed(new FormError(1, "Consent form not available"));
    }
}
