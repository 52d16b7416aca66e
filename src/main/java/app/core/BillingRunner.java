package app.core;

import android.app.Activity;

/**
 * Runs a purchase task once the billing client is connected: the task is told whether the
 * client is ready.
 */
public final class BillingRunner {
    public static void run(Activity activity, PurchaseTask task) {
        boolean ready;
        synchronized (BillingHelper.lock) {
            if (BillingHelper.client == null) {
                BillingHelper.client = new BillingConnection();
            }
            ready = BillingHelper.client.isReady();
        }
        task.onResult(ready);
    }
}
