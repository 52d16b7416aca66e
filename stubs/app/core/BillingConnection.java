package app.core;

import android.app.Activity;

import app.battery.BillingResult;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

import java.util.ArrayList;

/**
 * Stand-in for the billing library's client. No store is present: the client is ready, a product
 * query answers with the products asked for (none of them owned), and a purchase never completes:
 * the purchase flow tells the purchases listener that billing is unavailable.
 */
public class BillingConnection {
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
        result.responseCode = BillingResponseCode.BILLING_UNAVAILABLE;
        result.debugMessage = "No store: purchases cannot be made";
        listener.onBillingUpdate(result, null);
    }
}
