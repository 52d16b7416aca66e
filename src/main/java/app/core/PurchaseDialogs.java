package app.core;

import android.content.Context;
import android.util.Log;

/**
 * Offers in-app products. Ads removal is offered through the store's purchase flow; while the
 * billing client is not ready there is nothing to offer.
 */
public final class PurchaseDialogs {
    public static void showAdsRemoval(FinishableActivity activity, Context context, boolean force) {
        synchronized (BillingHelper.lock) {
            if (BillingHelper.client == null || !BillingHelper.client.isReady()) {
                Log.w("3c.billing", "Ads removal not offered: billing not available");
                return;
            }
        }
        Log.i("3c.billing", "Offering ads removal " + PurchaseChecker.getAppInfo().getAdsRemovalID());
    }
}
