package app.core;

// SKELETON
public class Constants {
    public static BillingResponse header;
}
