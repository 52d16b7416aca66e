package app.core;

import android.view.View;
import android.widget.AdapterView;

import app.battery.BillingState;
import ccc71.bmw.R;

/**
 * Ends the subscription dialog's check: on success the dialog shows its offer, one row a
 * subscription (a tap buys it) and then the pro version's store page (a tap opens it); on failure
 * it is dismissed.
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
        if (!success) {
            if (!dialog.dismissed) {
                dialog.dismissed = true;
                dialog.dismiss();
            }
            return;
        }
        dialog.setContentView(R.layout.lib3c_inapp);
        InAppItemsCallback.fill(dialog, dialog.activity, dialog.featureKeys, storeUrl, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key = (String) view.getTag();
                if (key.contains("//")) {
                    ThemeHelper.openUrl(dialog.activity, key);
                } else {
                    BillingState.startPurchase(dialog.activity, key);
                }
                dialog.dismiss();
            }
        });
    }
}
