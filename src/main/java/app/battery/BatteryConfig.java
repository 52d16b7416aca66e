package app.battery;

// SKELETON
public class BatteryConfig {
    public static boolean thankYouPending;
    public static boolean ownedPending;
}
