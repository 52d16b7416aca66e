package app.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ccc71.bmw.R;

import java.util.ArrayList;

/**
 * The in-app offers: the app's items, the one asked for (inAppId) first, listed once the store
 * answers for them; without an answer the offer is not available. Picking an item opens the
 * store page. Nothing is unlocked here: only the store's purchase updates own an item
 * (PrefsHolder).
 */
public final class BasicDialog extends BaseDialog implements AdapterView.OnItemClickListener, ResultCallback {
    public final Activity activity;
    public final String inAppId;
    public final ListView list;
    public String[] keys;

    public BasicDialog(Activity activity, String inAppId) {
        super(activity);
        this.activity = activity;
        this.inAppId = inAppId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.lib3c_inapp, null, false);
        this.list = new ListView(activity);
        this.list.setOnItemClickListener(this);
        root.addView(this.list);
        setContentView(root);
    }

    @Override
    public void show() {
        super.show();
        ArrayList<String> ids = new ArrayList<>();
        if (inAppId != null) {
            ids.add(inAppId);
        }
        for (String id : PrefsHolder.get().getAllIDs()) {
            if (id != null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        keys = ids.toArray(new String[0]);
        BillingRunner.run(activity, new PurchaseTask(keys, this, 0));
    }

    /** The store answered for the items (true), or cannot offer them. */
    @Override
    public void onResult(boolean available) {
        if (!isShowing()) {
            return;
        }
        if (!available || keys.length == 0) {
            ToastUtils.show(activity, R.string.text_not_available);
            dismiss();
            return;
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, keys));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String pro = PrefsHolder.get().getProID();
        ThemeHelper.openUrl(activity, activity.getString(R.string.text_store_url) + (pro != null ? pro : activity.getPackageName()));
        dismiss();
    }
}
