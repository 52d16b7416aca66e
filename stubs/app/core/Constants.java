package app.core;

/**
 * Stand-in for the billing library's fixed results. No store is present, so the result every
 * request gets is "service disconnected" (-1).
 */
public final class Constants {
    public static final BillingResponse header = new BillingResponse(-1, "Billing service not available");
}
