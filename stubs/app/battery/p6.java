package app.battery;

/**
 * Stand-in for the consent SDK's form-loaded listener.
 */
public interface p6 {
    void onConsentFormLoadSuccess(n6 consentForm);
}
