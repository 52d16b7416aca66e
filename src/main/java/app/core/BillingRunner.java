package app.core;

import android.app.Activity;

// SKELETON
public class BillingRunner {
    public static void run(Activity p0, PurchaseTask p1) {
    }
}
