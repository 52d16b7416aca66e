package core;

import android.content.Context;

/**
 * Stand-in for the Mobile Ads SDK's interstitial loader: no ad network is present, so every load
 * ends in the callback's failure.
 */
public final class InterstitialAdLoader {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialLoadCallback callback) {
        callback.onAdFailedToLoad("No ad network available");
    }
}
