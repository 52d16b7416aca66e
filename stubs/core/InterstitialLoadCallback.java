package core;

import android.app.Activity;
import android.util.Log;

import java.util.Date;

/**
 * Stand-in for the interstitial load callback: told that no ad could be loaded.
 */
public final class InterstitialLoadCallback {
    public final Activity activity;
    public final Date requested;

    public InterstitialLoadCallback(Activity activity, Date requested) {
        this.activity = activity;
        this.requested = requested;
    }

    public void onAdFailedToLoad(String reason) {
        Log.i("3c.ads", "Interstitial not loaded: " + reason);
    }
}
