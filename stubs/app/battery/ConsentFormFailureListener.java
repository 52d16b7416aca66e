package app.battery;

// SKELETON
public interface ConsentFormFailureListener {
    void onConsentFormLoadFailure(FormError error);
}
