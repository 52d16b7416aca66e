package core;

import android.os.Bundle;

/**
 * Stand-in for the Mobile Ads SDK's request builder: the network extras of a request.
 */
public abstract class AdRequestBuilder {
    public final Bundle extras = new Bundle();

    public AdRequestBuilder addExtras(Bundle bundle) {
        extras.putAll(bundle);
        return this;
    }
}
