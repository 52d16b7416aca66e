package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ccc71.bmw.R;

import java.util.ArrayList;

/**
 * Fills the in-app dialog once the store answered for its items: one row an item, tagged with its
 * id, then the store link of the pro version (tagged with the link) when there is one. Without an
 * answer the items are not available and the dialog closes.
 */
public final class InAppItemsCallback implements ResultCallback {
    public final InAppDialog dialog;
    public final String[] inapps;
    public final String extraURL;

    public InAppItemsCallback(InAppDialog dialog, String[] inapps, String extraURL) {
        this.dialog = dialog;
        this.inapps = inapps;
        this.extraURL = extraURL;
    }

    @Override
    public void onResult(boolean available) {
        if (!dialog.isShowing()) {
            return;
        }
        if (!available) {
            ToastUtils.show(dialog.hostActivity, R.string.text_not_available);
            dialog.dismiss();
            return;
        }
        fill(dialog, dialog.hostActivity, inapps, extraURL, dialog);
    }

    /** Lists the ids, then extraURL when there is one, in the dialog's lv_inapps; each row is tagged with its key. */
    static void fill(Dialog dialog, Activity activity, String[] ids, String extraURL, AdapterView.OnItemClickListener onClick) {
        final ArrayList<String> keys = new ArrayList<>();
        for (String id : ids) {
            if (id != null) {
                keys.add(id);
            }
        }
        if (extraURL != null) {
            keys.add(extraURL);
        }
        ListView list = dialog.findViewById(R.id.lv_inapps);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, keys) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setTag(keys.get(position));
                return row;
            }
        });
        list.setOnItemClickListener(onClick);
    }
}
