package app.battery;

// SKELETON
public class AdConsentCallback {
}
