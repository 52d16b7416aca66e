package app.core;

import android.app.Activity;
import android.view.Window;

import ccc71.bmw.R;

import java.util.ArrayList;

/**
 * This class manages the subscription dialog
 */
final public class SubscriptionDialog extends BaseDialog {

    public final String[] featureKeys = new String[]{"enable_all_weekly", "enable_all_monthly"};
    public final String proId;
    public final Activity activity;
    public boolean dismissed = false;

    /**
     * Create a subscription dialog
     *
     * @param activity the activity requesting the dialog
     */
    public SubscriptionDialog(Activity activity, String proPlay) {
        super(activity);

        // save parameters
        this.activity = activity;
        this.proId = proPlay;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.at_loading);
    }

    /**
     * Show the subscription dialog, then run the subscription check
     */
    @Override
    public void show() {
        int subscriptionText[] = PrefsHolder.get().subscriptionContent();
        int subscriptionTextExtra[] = PrefsHolder.get().subscriptionContentExtra();

        // Show the dialog.
        super.show();

        // get product ID
        final String sku;
        String proID = PrefsHolder.get().getProID();
        if (proID != null)
            sku = activity.getString(R.string.text_store_url) + proID;
        else
            sku = null;

        // Run the subscription test background task.
        SubsResultCallback onResult = new SubsResultCallback(this, subscriptionText, subscriptionTextExtra, sku, proID);

        if (featureKeys.length == 0) {
            onResult.onResult(true);
        } else {
            ArrayList<String> tmp = new ArrayList<>();
            for (String key : featureKeys) {
                if (key != null) {
                    tmp.add(key);
                }
            }
            BillingRunner.run(activity, new PurchaseTask(tmp.toArray(new String[0]), onResult, 1));
        }
    }
}
