package app.core;

import android.app.Activity;

/**
 * Runs a purchase task once the billing client is connected: the task is told whether the
 * client is ready. The client reports purchase updates to the app's purchase listener.
 */
public final class BillingRunner {
    /** The app's billing client, made on first use. */
    public static BillingConnection connect() {
        synchronized (BillingHelper.lock) {
            if (BillingHelper.client == null) {
                BillingHelper.client = new BillingConnection(new AppDatabaseHelper(false));
            }
            return BillingHelper.client;
        }
    }

    public static void run(Activity activity, PurchaseTask task) {
        task.onResult(connect().isReady());
    }
}
