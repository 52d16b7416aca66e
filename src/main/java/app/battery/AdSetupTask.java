/*
 * Defers a banner ad load. The constructor captures the activity, ad size, gravity and offset, and
 * run passes exactly those values to AdsEnabler.BannerLoader.load.
 */
package app.battery;

import android.app.Activity;

import com.google.android.gms.ads.AdSize;

import lib3c.ads.AdsEnabler;

public final class AdSetupTask implements Runnable {
    public final Activity activity;
    public final AdSize adSize;
    public final int gravity;
    public final int offset;

    public AdSetupTask(Activity activity, AdSize adSize, int gravity, int offset) {
        this.activity = activity;
        this.adSize = adSize;
        this.gravity = gravity;
        this.offset = offset;
    }

    @Override
    public final void run() {
        // All four fields are final, so each run loads with the values fixed at construction.
        AdsEnabler.BannerLoader.load(this.activity, this.adSize, this.gravity, this.offset);
    }
}
