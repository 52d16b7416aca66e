package app.battery;
import java.util.List;

// SKELETON
public interface Closeable2 {
    void applyPurchaseState(BillingResponse billingResponse, List purchases);
}
