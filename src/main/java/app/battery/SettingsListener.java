/*
 * Stateless singleton callback that passes each changed boolean to
 * BillingManager.queryOwnedPurchases.
 */
package app.battery;

public final class SettingsListener implements BooleanCallback {
    public static final SettingsListener INSTANCE = new SettingsListener();

    private SettingsListener() {}

    @Override
    public final void onChanged(boolean value) {
        BillingManager.queryOwnedPurchases(value);
    }
}
