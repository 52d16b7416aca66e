package app.battery;

/**
 * Stand-in for the consent SDK's failure listeners: the form could not be loaded, or the consent
 * information could not be updated.
 */
public interface ConsentFormFailureListener {
    void onConsentFormLoadFailure(FormError error);

    void onConsentInfoUpdateFailed(FormError error);
}
