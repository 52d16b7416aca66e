package app.core;

// SKELETON
public class BillingResponse {
}
