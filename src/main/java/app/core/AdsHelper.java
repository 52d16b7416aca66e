package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import core.AdSize;

import lib3c.ads.AdsEnabler;

/**
 * The ads of a screen whose content was just built: the content takes the theme (as the other
 * rendering does at this place), and the screen's main layout gets the ads banner unless the ads
 * removal item (or pro) is owned, in which case the ads views go.
 */
public final class AdsHelper {
    public static void updateAds(Context context, ViewGroup layout) {
        if (layout != null) {
            ThemeHelper.applyTheme(context, layout);
        }
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (PrefsHolder.isAdsRemoved(activity, PrefsHolder.getConfig().getAdsRemovalID(), true)) {
            AdsEnabler.removeAdViews(activity);
        } else {
            AdsEnabler.loadBanner(activity, AdSize.adaptive);
        }
    }
}
