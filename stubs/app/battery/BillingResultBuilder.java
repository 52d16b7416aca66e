package app.battery;

// SKELETON
public class BillingResultBuilder {
}
