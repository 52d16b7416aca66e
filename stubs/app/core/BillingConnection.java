package app.core;

import android.app.Activity;

import app.battery.BillingResult;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for the billing library's client. No store is present: the client is ready, a product
 * query answers with the products asked for (none of them owned), and a purchase never completes:
 * the purchase flow tells the purchases listener that billing is unavailable. Only tests set paid,
 * which makes the purchase flow report the product as bought.
 */
public final class BillingConnection {
    /** Set by tests only: the purchase flow completes with the product bought. */
    public static boolean paid;

    public final BillingListener listener;

    public BillingConnection(BillingListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return true;
    }

    public void queryProductDetails(ProductDetailsQuery query, ProductListener listener) {
        listener.onResult(new BillingResponse(BillingResponseCode.OK, ""), new ListPair(new ArrayList(query.productList.products), new ArrayList()));
    }

    public void launchBillingFlow(Activity activity, String productId) {
        BillingResult result = new BillingResult();
        if (paid) {
            Purchase purchase = new Purchase();
            purchase.skus.add(productId);
            result.responseCode = BillingResponseCode.OK;
            result.debugMessage = "";
            listener.onBillingUpdate(result, Collections.singletonList(purchase));
        } else {
            result.responseCode = BillingResponseCode.BILLING_UNAVAILABLE;
            result.debugMessage = "No store: purchases cannot be made";
            listener.onBillingUpdate(result, null);
        }
    }
}
