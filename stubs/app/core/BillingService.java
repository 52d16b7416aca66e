package app.core;

// SKELETON
public class BillingService {
    public void logEvent(int p0, int p1, BillingResponse p2) {
    }
}
