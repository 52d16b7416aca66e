package com.google.android.ump;

import android.app.Activity;

import app.battery.ConsentCallback;
import app.battery.ConsentFlowListener;
import app.battery.ConsentRequest;
import app.battery.FormError;

/**
 * Stand-in for the consent SDK's consent information. No consent service is present: the status
 * stays unknown and every update fails, so the app goes on without consent-based ads.
 */
public final class ConsentInformation {
    public static final int UNKNOWN = 0;

    public int getConsentStatus() {
        return UNKNOWN;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequest request, ConsentFlowListener onSuccess, ConsentCallback onFailure) {
        onFailure.onConsentInfoUpdateFailed(new FormError(1, "Consent service not available"));
    }
}
