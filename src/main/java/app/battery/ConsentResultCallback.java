package app.battery;

/**
 * Told how a consent or purchase request ended.
 */
public interface ConsentResultCallback {
    /** The result (a purchase list, or Boolean.FALSE when none) and whether the request worked. */
    void onResult(Object result, boolean success);

    /** Whether ads may be shown, and whether they are personalized. */
    void onConsentResult(boolean canShowAds, boolean personalized);
}
