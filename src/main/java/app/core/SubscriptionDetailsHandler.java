package app.core;

/**
 * Receives the details of the subscriptions asked for and tells the dialog's callback whether
 * they could be read.
 */
public final class SubscriptionDetailsHandler implements ProductListener {
    public final String[] skus;
    public final SubsResultCallback callback;

    public SubscriptionDetailsHandler(String[] skus, SubsResultCallback callback) {
        this.skus = skus;
        this.callback = callback;
    }

    @Override
    public void onResult(BillingResponse response, ListPair details) {
        callback.onResult(response.responseCode == 0 && details.first != null && !details.first.isEmpty());
    }
}
