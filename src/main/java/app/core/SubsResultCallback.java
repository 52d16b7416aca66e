package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.battery.BillingState;
import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Arrays;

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
        final ArrayList<String> keys = new ArrayList<>(Arrays.asList(dialog.featureKeys));
        if (storeUrl != null) {
            keys.add(storeUrl);
        }
        dialog.setContentView(R.layout.lib3c_inapp);
        ListView list = dialog.findViewById(R.id.lv_inapps);
        list.setAdapter(new ArrayAdapter<String>(dialog.activity, android.R.layout.simple_list_item_1, keys) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setTag(keys.get(position));
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key = keys.get(position);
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
