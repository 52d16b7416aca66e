/*
 * Adapts a boolean callback so that each change is handed, together with the wrapped target, to
 * BillingManager.restorePurchases.
 */
package app.battery;

public final class BooleanCallbackForwarder implements BooleanCallback {
    public final BooleanCallback target;

    public BooleanCallbackForwarder(BooleanCallback booleanCallback) {
        this.target = booleanCallback;
    }

    @Override
    public final void onChanged(boolean value) {
        BillingManager.restorePurchases(this.target, value);
    }
}
