package app.battery;

// SKELETON
public interface ConsentStatusListener {
    void onConsentStatusChanged(BillingResult result, List list);
}
