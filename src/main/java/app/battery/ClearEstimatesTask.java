/*
 * Clears the stored charge and discharge estimates in doInBackground. On completion it shows a
 * confirmation toast and refreshes the battery history.
 */
package app.battery;

import android.content.Context;

import ccc71.at.activities.battery.at_batt_tabs;

public class ClearEstimatesTask extends BackgroundTask<Void, Void, Void> {
    public final at_batt_tabs activity;

    public ClearEstimatesTask(at_batt_tabs activity) {
        super(10);
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... params) {
        // The application context is used for the stats snapshot, while the activity itself goes
        // to clearEstimates and to the toast.
        final Context context = this.activity.getApplicationContext();
        BatteryStatsSnapshot stats = BatteryStatsSnapshot.get(context);
        EstimateCalculator.clearEstimates(this.activity, null, stats.chargeEstimates, stats.dischargeEstimates);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        ToastHelper.show(this.activity, StringRes.text_estimates_cleared, false);
        BatteryMonitorFragment.refreshBatteryHistory();
    }
}
