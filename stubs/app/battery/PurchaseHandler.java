package app.battery;

import java.util.List;

import com.android.billingclient.api.Purchase;

/**
 * Stand-in for the store's purchase acknowledgement. No store is present: pending purchases are
 * only recorded, never acknowledged, so nothing becomes owned.
 */
public final class PurchaseHandler {
    public static final PurchaseHandler instance = new PurchaseHandler();
    public static final java.util.ArrayList<Purchase> pending = new java.util.ArrayList<>();

    public static void handle(List purchases) {
        synchronized (pending) {
            for (Object purchase : purchases) {
                pending.add((Purchase) purchase);
            }
        }
    }
}
