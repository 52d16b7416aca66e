package app.battery;

// SKELETON
public class BillingState {
    public static Object active;
    public static Object purchased;
    public static Object skus;
    public static Object pending;
}
