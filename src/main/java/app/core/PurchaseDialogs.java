package app.core;

import android.app.Activity;
import android.content.Context;

/**
 * Offers in-app products. Ads removal is offered through the store's purchase flow, as any
 * single in-app item is (PrefsHolder.showInApp).
 */
public final class PurchaseDialogs {
    public static void showAdsRemoval(FinishableActivity activity, Context context, boolean force) {
        PrefsHolder.showInApp((Activity) activity, PurchaseChecker.getAppInfo().getAdsRemovalID());
    }
}
