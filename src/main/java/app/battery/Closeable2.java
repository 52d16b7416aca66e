package app.battery;
import java.util.List;

import app.core.BillingResponse;

// SKELETON
public interface Closeable2 {
    void applyPurchaseState(BillingResponse billingResponse, List purchases);
}
