package app.core;

// SKELETON
public class BillingHelper {
    public static Object lock;
    public static BillingConnection client;
}
