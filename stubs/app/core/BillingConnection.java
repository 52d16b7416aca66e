package app.core;

/**
 * Stand-in for the billing library's client. No store is present: it is never ready, and a query
 * answers "service disconnected" with no products.
 */
public final class BillingConnection {
    public boolean isReady() {
        return false;
    }

    public void queryProductDetails(ProductDetailsQuery query, ProductListener listener) {
        listener.onResult(Constants.header, new ListPair(new java.util.ArrayList(), new java.util.ArrayList()));
    }
}
