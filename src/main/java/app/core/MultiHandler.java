package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Kind 1: answer to the overlay permission dialog of an activity; yes opens the system page that
 * grants it, no closes the activity. Kind 0: receives the details of the in-app products asked
 * for and tells the callback whether they could be read.
 */
public final class MultiHandler implements ResultCallback, ProductListener {
    public final int kind;
    public final Object payload;
    public final Object target;

    public MultiHandler(int kind, Activity activity) {
        this.kind = kind;
        this.payload = null;
        this.target = activity;
    }

    public MultiHandler(String[] skus, ResultCallback callback) {
        this.kind = 0;
        this.payload = skus;
        this.target = callback;
    }

    @Override
    public void onResult(boolean yes) {
        Activity activity = (Activity) target;
        if (yes) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
        } else {
            activity.finish();
        }
    }

    @Override
    public void onResult(BillingResponse response, ListPair details) {
        ((ResultCallback) target).onResult(response.responseCode == 0 && details.first != null && !details.first.isEmpty());
    }
}
