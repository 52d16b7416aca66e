package core;

import android.app.Activity;

/**
 * Stand-in for the Mobile Ads SDK's loaded interstitial. None is ever loaded here, so showing one
 * fails.
 */
public final class InterstitialAd {
    public Object callback;

    public void setCallback(Object callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        throw new IllegalStateException("No interstitial ad loaded");
    }
}
