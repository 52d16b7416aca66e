package app.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Gates a paid feature: true when the user owns the in-app item (or pro), else the store's offer
 * for it is opened and the answer is false, even if a purchase follows.
 */
public final class FeatureGate {

    public static boolean checkFeature(Activity activity, String inAppId) {
        if (activity == null) {
            return false;
        }
        if (PrefsHolder.isFeatureEnabled(activity, inAppId)) {
            return true;
        }
        try {
            // The in-app popup activity shows the offer for the item.
            Intent intent = new Intent().setClassName(activity, "lib3c.ui.activities.lib3c_activity_inapps");
            intent.putExtra("in-app", inAppId);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("3c.ui", "Cannot offer in-app item " + inAppId, e);
        }
        return false;
    }
}
