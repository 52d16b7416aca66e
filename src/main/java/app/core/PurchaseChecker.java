package app.core;

import android.content.Context;

/**
 * Answers whether an in-app product is owned: only what the store reported (PrefsHolder.sPids)
 * counts.
 */
public final class PurchaseChecker {
    public static InAppProducts getAppInfo() {
        return PrefsHolder.get();
    }

    /** checkStore: the product must have come from the store's own report. */
    public static boolean isPurchased(Context context, String productId, boolean checkStore) {
        if (productId == null) {
            return false;
        }
        return PrefsHolder.sPids.contains(productId) && (!checkStore || PrefsHolder.sPurchasesReceived);
    }
}
