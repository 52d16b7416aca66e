package app.battery;

import java.util.HashSet;

/**
 * What the store last told the app: whether the billing connection is active, whether a purchase
 * is pending or went through, and the products owned.
 */
public final class BillingState {
    public static boolean active;
    public static boolean pending;
    public static boolean purchased;
    public static final HashSet<String> skus = new HashSet<>();
}
