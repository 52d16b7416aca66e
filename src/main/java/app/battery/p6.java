package app.battery;

// SKELETON
public interface p6 {
    void onConsentFormLoadSuccess(n6 consentForm);
}
