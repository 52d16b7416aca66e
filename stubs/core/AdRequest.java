package core;

import android.os.Bundle;

/**
 * Stand-in for the Mobile Ads SDK's ad request: the extras it was built with.
 */
public final class AdRequest {
    public final Bundle extras;

    public AdRequest(AdRequestBuilder builder) {
        this.extras = new Bundle(builder.extras);
    }
}
