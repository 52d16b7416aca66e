/*
 * Turns an availability change into a product-details query for the stored names, forwarding the
 * flag and the wrapped callback to BillingManager.
 */
package app.battery;

public final class ArrayCallback implements BooleanCallback {
    public final BooleanCallback callback;
    public final String[] names;

    public ArrayCallback(String[] names, BooleanCallback callback) {
        this.names = names;
        this.callback = callback;
    }

    @Override
    public final void onChanged(boolean available) {
        BillingManager.queryProductDetails(this.names, this.callback, available);
    }
}
