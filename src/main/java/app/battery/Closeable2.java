package app.battery;

import app.core.BillingResponse;
import java.util.List;

/**
 * Told of the purchases a purchase update carries, with its result.
 */
public interface Closeable2 {
    void applyPurchaseState(BillingResponse billingResponse, List purchases);
}
