package app.battery;

// SKELETON
public class PurchaseHandler {
    public static PurchaseHandler instance;
    public static void handle(Object p0) {
    }
}
