package app.battery;

import android.app.Activity;

import app.core.ConfirmListener;
import app.core.PackageNames;
import app.core.ThemeHelper;
import ccc71.bmw.R;

/**
 * Answer to the offer to install the battery stats helper: yes opens its store page.
 */
public final class BatteryStatsInstallListener implements ConfirmListener {
    private final Activity activity;
    /** The id of the offer, telling apart the screens that make it. */
    public final int id;

    public BatteryStatsInstallListener(Activity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onDialogResult(boolean confirmed) {
        if (confirmed) {
            ThemeHelper.openUrl(activity, activity.getString(R.string.text_store_url) + PackageNames.batteryStats);
        }
    }
}
