package app.battery;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;

import app.core.BillingConnection;
import app.core.BillingRunner;
import app.core.InAppProducts;
import app.core.PrefsHolder;
import app.core.PurchaseTask;
import app.core.ResultCallback;
import app.core.ToastUtils;
import ccc71.bmw.R;

/**
 * What the store last told the app: whether the billing connection is active, whether a purchase
 * is pending or went through, and the products owned. It asks the store for products and
 * purchases; which products the user owns is kept by PrefsHolder.
 */
public final class BillingState {
    public static boolean active;
    public static boolean pending;
    public static boolean purchased;
    public static final HashSet<String> skus = new HashSet<>();

    /** The app's products. */
    public static InAppProducts getInfo() {
        return PrefsHolder.getInstance();
    }

    /** True when the store reported the pro item as owned. */
    public static boolean isPro(Context context) {
        return PrefsHolder.isPro(context);
    }

    /** True when the item is owned, or, with proUnlocks, when the pro item is. */
    public static boolean hasInApp(Context context, String id, boolean proUnlocks) {
        return PrefsHolder.isEnabled(context, id, proUnlocks);
    }

    /**
     * Starts the store's purchase of one item. The store tells the app's purchase listener
     * (AppDatabaseHelper.onBillingUpdate) how it ended; only a completed purchase owns the item.
     */
    public static void startPurchase(Activity activity, String id) {
        BillingConnection client = BillingRunner.connect();
        if (client.isReady()) {
            client.launchBillingFlow(activity, id);
        } else {
            ToastUtils.show(activity, R.string.text_not_available);
        }
    }

    /** Asks the store which of the items it offers; the callback gets its answer. */
    public static void queryItems(Activity activity, String[] ids, ResultCallback callback) {
        BillingRunner.run(activity, new PurchaseTask(ids, callback, 0));
    }
}
