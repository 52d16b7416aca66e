package core;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the banner's ad listener: no ad network is present, so a banner only ever fails to
 * load and the placeholder image stays.
 */
public final class BannerAdListener {
    public final int kind;
    public final Activity activity;
    public final AdSize size;

    public BannerAdListener(int kind, Activity activity, AdSize size) {
        this.kind = kind;
        this.activity = activity;
        this.size = size;
    }

    public void onAdFailedToLoad(String reason) {
        Log.i("3c.ads", "Banner not loaded: " + reason);
    }
}
