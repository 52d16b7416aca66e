/*
 * Removes the activity's current ads and shows them again at the next size up. BANNER becomes
 * FULL_BANNER, FULL_BANNER becomes a custom AdSize(-1, -2), and any other size falls back to
 * BANNER. The offsets pass through unchanged.
 */
package app.battery;

import android.app.Activity;

import com.google.android.gms.ads.AdSize;

import lib3c.ads.AdsEnabler;

public final class AdSizeRunnable implements Runnable {
    final public Activity activity;
    final public AdSize size;
    final public int offsetX;
    final public int offsetY;

    public AdSizeRunnable(int xDelta, int yDelta, Activity context, AdSize adSize) {
        this.activity = context;
        this.size = adSize;
        this.offsetX = xDelta;
        this.offsetY = yDelta;
    }

    public final void run() {
        Activity activity = this.activity;
        AdsEnabler.removeAds(activity);
        AdSize adSize = AdSize.BANNER;
        AdSize adSize2 = this.size;
        // Sizes are compared by identity, so only the shared constants match. An equal AdSize
        // built elsewhere gets the BANNER default.
        if (adSize2 == adSize) {
            adSize = AdSize.FULL_BANNER;
        } else if (adSize2 == AdSize.FULL_BANNER) {
            adSize = new AdSize(-1, -2);
        }
        AdsEnabler.showAds(this.offsetX, this.offsetY, activity, adSize);
    }
}
