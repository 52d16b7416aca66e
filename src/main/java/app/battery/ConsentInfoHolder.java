package app.battery;

import android.content.Context;
import android.util.Log;

/**
 * Keeps the outcome of the consent request made for an activity: whether ads may be shown and
 * whether they are personalized.
 */
public final class ConsentInfoHolder implements AdConsentCallback {
    public final Context context;
    public final AppContext appContext;
    public volatile boolean canShowAds;
    public volatile boolean personalized;
    public volatile boolean done;

    public ConsentInfoHolder(Context context, AppContext appContext) {
        this.context = context;
        this.appContext = appContext;
    }

    @Override
    public void onResult(Object result, boolean success) {
        // A failed request leaves ads off.
        if (!success) {
            onConsentResult(false, false);
        }
    }

    @Override
    public void onConsentResult(boolean canShowAds, boolean personalized) {
        this.canShowAds = canShowAds;
        this.personalized = personalized;
        this.done = true;
        Log.d("3c.ads", "Consent result - ads: " + canShowAds + " - personalized: " + personalized);
    }
}
