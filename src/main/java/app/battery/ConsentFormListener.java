/*
 * Receives a loaded consent form and decides whether to show it. It shows the form when the stored
 * consent status is 2, or whenever `personalized` is set. Otherwise it reports straight to the
 * callback whether ads may be shown. The two constructors set the same three fields and differ
 * only in parameter order and callback type.
 */
package app.battery;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.util.Log;

import app.battery.n6;
import app.battery.p6;

public final class ConsentFormListener implements p6, ConsentFlowListener {
	public final Activity activity;
	public final ConsentResultCallback callback;
	/**
	 * When true, the form is shown whatever the current consent status.
	 */
	public final boolean personalized;
	
	public ConsentFormListener(Activity a, AdConsentCallback f , boolean personalized) {
		activity = a;
		callback = f;
		this.personalized = personalized;
	}

	public ConsentFormListener(boolean personalized, Activity a, ConsentResultCallback f) {
		this.personalized = personalized;
		activity = a;
		callback = f;
	}

    @Override
    public final void onConsentFormLoadSuccess(n6 consentForm) {
        Log.d("3c.ads", "Consent info - loaded form... status: " + AppUtils.consentInfo.getConsentStatus());
        int consentStatus = AppUtils.consentInfo.getConsentStatus();
        
		// show the form when the consent status is 2 or when forced
		if (consentStatus == 2 || personalized) {
			Log.d("3c.ads", "Consent info - showing form...");
			// Marked as shown before display. Dismissal goes to a `ConsentDismissListener` holding
			// the same callback and activity.
			AppUtils.consentFormShown = true;
			consentForm.show(activity, new ConsentDismissListener(callback, activity));
		}
		else {
			Log.d("3c.ads", "Consent info ready GDPR: " + (PreferenceManager.getDefaultSharedPreferences(activity).getInt("IABTCF_gdprApplies", 0) == 1) + " - Ads: " + AppUtils.canShowAds(activity) + " - personalized: " + AppUtils.isPersonalized(activity));
			// This path never shows the form, so the callback always gets false as its second
			// argument.
			callback.onConsentResult(AppUtils.canShowAds(activity), false);
		}
           
    }

}
