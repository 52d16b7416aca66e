/*
 * Handles clicks on the status tab's buttons by running the action chosen by mode against the
 * fragment's current activity. Any exception from starting a screen or task is logged with the
 * mode, so a missing system screen leaves the click without effect instead of crashing.
 */
package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import ccc71.at.activities.battery.at_batt_tabs;
import ccc71.bmw.R;

/**
 * The buttons of the status tab: 0 the system battery history, 1 the phone test screen (after a
 * warning), 2 the system battery usage, 3 the batteries manager.
 */
public class StatusButtonListener implements View.OnClickListener {
    public final BatteryStatusFragment fragment;
    public final int mode;

    public StatusButtonListener(BatteryStatusFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        Activity activity = this.fragment.getActivity();
        // A fragment not attached to an activity has no context to start screens from, so the
        // click is ignored.
        if (activity == null) {
            return;
        }
        try {
            switch (this.mode) {
                case 0:
                    // The explicit settings component may not exist on a device; startActivity
                    // then throws, and the catch below logs it.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW).setComponent(new ComponentName("com.android.settings",
                            "com.android.settings.battery_history.BatteryHistory")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case 1:
                    // This mode and the default only act when hosted by the battery tabs activity;
                    // other hosts do nothing.
                    if (activity instanceof at_batt_tabs) {
                        new PermissionDialog(activity, 68, activity.getString(R.string.warning_phone_test_screen),
                                new BatteryTabsListener((at_batt_tabs) activity, 3), true, true);
                    }
                    break;
                case 2:
                    activity.startActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                // Every mode other than 0, 1 and 2 runs this branch, not only 3.
                default:
                    if (activity instanceof at_batt_tabs) {
                        new MultiTask((at_batt_tabs) activity).executeTask(new Void[0]);
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e("3c.app.bm", "Cannot open the screen of button " + this.mode, e);
        }
    }
}
