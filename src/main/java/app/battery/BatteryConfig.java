package app.battery;

/**
 * Flags set by the purchase flow and shown once by UiUtils.showPurchaseDialogs.
 */
public final class BatteryConfig {
    /** A purchase just went through and has not been thanked for yet. */
    public static boolean thankYouPending;
    /** A purchase was refused because the item is already owned. */
    public static boolean ownedPending;
}
