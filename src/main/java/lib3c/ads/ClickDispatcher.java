package lib3c.ads;

import android.app.Activity;
import android.view.View;

/**
 * The click on the ads badge (kind 0, the one AdsEnabler passes): opens the help settings, where
 * the ads consent and the ads removal are. app.core.ClickDispatcher is another class of that name
 * (target first, other kinds), so AdsEnabler finds this one in its own package.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final Activity activity;

    public ClickDispatcher(int kind, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AdsEnabler.openHelpSettings(activity);
    }
}
