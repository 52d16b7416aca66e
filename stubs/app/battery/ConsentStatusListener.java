package app.battery;

import java.util.List;

/**
 * Stand-in for the store's listener of purchase updates: the result and the purchases it names.
 */
public interface ConsentStatusListener {
    void onConsentStatusChanged(BillingResult result, List list);
}
