package app.core;

// SKELETON
public class BillingConnection {
    public Object isReady() {
        return null;
    }
}
