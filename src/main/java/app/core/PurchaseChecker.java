package app.core;

// SKELETON
public class PurchaseChecker {
    public static Object getAppInfo() {
        return null;
    }
}
