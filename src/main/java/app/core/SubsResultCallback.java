package app.core;

/**
 * Ends the subscription dialog's check: on success the dialog stays up showing its offer, on
 * failure it is dismissed.
 */
public final class SubsResultCallback implements ResultCallback {
    public final SubscriptionDialog dialog;
    public final int[] text;
    public final int[] textExtra;
    public final String storeUrl;
    public final String proId;

    public SubsResultCallback(SubscriptionDialog dialog, int[] text, int[] textExtra, String storeUrl, String proId) {
        this.dialog = dialog;
        this.text = text;
        this.textExtra = textExtra;
        this.storeUrl = storeUrl;
        this.proId = proId;
    }

    @Override
    public void onResult(boolean success) {
        if (!success && !dialog.dismissed) {
            dialog.dismissed = true;
            dialog.dismiss();
        }
    }
}
