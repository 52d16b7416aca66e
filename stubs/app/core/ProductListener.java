package app.core;

/**
 * Stand-in for the billing library's product details listener: the result and the product
 * details found (first) and not found (second).
 */
public interface ProductListener {
    void onResult(BillingResponse response, ListPair details);
}
