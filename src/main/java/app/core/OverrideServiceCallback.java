/*
 * Flag set built with 1 that attaches itself under the billing override service callback
 * descriptor and keeps the given callback.
 */
package app.core;

public final class OverrideServiceCallback extends AbstractFlagSet {
    public final BillingCallback callback;

    public OverrideServiceCallback(BillingCallback callback) {
        super(1);
        this.attachInterface(this, "com.google.android.apps.play.billingtestcompanion.aidl.IBillingOverrideServiceCallback");
        this.callback = callback;
    }
}
