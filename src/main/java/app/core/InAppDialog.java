/*
 * Gates features behind in-app purchases and offers the purchase dialog. checkOrPromptInApp
 * returns true only when in-apps are supported and the user is pro or owns the item; otherwise it
 * prompts, by dialog, direct purchase or a launched activity, and returns false. show queries item
 * details for every known id through InAppItemsCallback. A click on an item opens its tag as a
 * help link or starts buying it, then closes the dialog.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.TileService;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import app.battery.AppUtils;
import app.battery.BillingState;
import app.battery.UiUtils;

import ccc71.bmw.R;

import lib3c.ui.activities.lib3c_activity_inapps;

/**
 * The dialog that lets people choose among the in-app purchases
 */
public final class InAppDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    
    /**
     * Our parent activity
     */
    public final Activity hostActivity;

    /**
     * The in-app id we selected to ask
     */
    public final String inAppId;

    /**
     * Checks whether the given in-app item is available, prompting the user to get it otherwise
     */
    public static boolean checkOrPromptInApp(Context context, String inAppId) {
        // Checked first, so a device without in-app support returns false without any prompt.
        if (!AppUtils.supportsInApps(context))
            return false;

        if (BillingState.isPro(context))
            return true;

        if (BillingState.hasInApp(context, inAppId, true))
            return true;

        // Each prompting branch falls through to return false.
        if (context instanceof Activity) {
            if (BillingState.getInfo().getProID() != null) {
                new InAppDialog((Activity)context, inAppId).show();
            }
            else {
                BillingState.startPurchase((Activity) context, inAppId);
            }
        } else {
            // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; the id
            // travels as the "in-app" extra.
            Intent intent = new Intent(context, lib3c_activity_inapps.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("in-app", inAppId);
            try {
                // startActivityAndCollapse needs API 24, and it also closes the quick settings
                // panel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof TileService)
                    ((TileService)context).startActivityAndCollapse(intent);
                else
                    context.startActivity(intent);
            }
            catch (Exception e) {
                Log.e("3c.ui", "Failed to start activity (and collapse)", e);
            }
        }
        return false;
    }

    /**
     * Constructor with activity
     *
     * @param activity the parent activity
     */
    public InAppDialog(final Activity activity, String inAppId) {
        super(activity);
        this.hostActivity = activity;
        this.inAppId = inAppId;

        // Window features must be requested before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib3c_inapp);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        String key = (String)view.getTag();
        // A view without a tag is ignored, and the dialog stays open.
        if (key == null)
            return;

        Log.w("3c.ui", "Received in-app " + key + " from " + view);
        // A tag containing "//" is treated as a link to open rather than as a product id.
        if (key.contains("//")) {
            UiUtils.openHelpUrl(getContext(), key);
        }
        else {
            BillingState.startPurchase(hostActivity, key);
        }
        dismiss();
    }

    @Override
    public final void show() {
        super.show();

        String packageName = PackageNames.DEFAULT;
        final String[] inapps = BillingState.getInfo().getAllIDs();
        String extraURL = null;

        // The store link is built only when a pro id exists and the user is not yet pro.
        if (BillingState.getInfo().getProID() != null && !BillingState.isPro(hostActivity))
            extraURL = hostActivity.getString(ccc71.bmw.R.string.text_store_url) + BillingState.getInfo().getProID();

        Log.v("3c.ui", "Received " + inapps.length + " in-app items - pro-url:" + extraURL);
        BillingState.queryItems(hostActivity, inapps, new InAppItemsCallback(this, inapps, extraURL));
    }
}
