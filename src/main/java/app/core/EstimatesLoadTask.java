package app.core;

import android.os.Bundle;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import ccc71.bmw.R;

import java.util.ArrayList;

/**
 * Computes two figures in the background from the cached battery history, then rebuilds the
 * fragment's estimates list with them. doInBackground feeds every history entry into a
 * BatteryRecord and takes its primary and secondary rates. It then converts them with the
 * fragment's battery readings into rxSpeed and txSpeed. onPostExecute hands those to a fresh
 * EstimatesAdapter. Both phases do nothing once the fragment reports isGone.
 */
public final class EstimatesLoadTask extends AsyncTaskBase<Void, Void, Void> {
    public final BatteryEstimatesFragment fragment;
    /**
     * All four stay 0 when history is missing or empty, and the adapter then receives zeros.
     */
    public long rxSpeed = 0L, txTotal = 0L, txSpeed = 0L, rxTotal = 0L;
    public final int[] classIds;

    public EstimatesLoadTask(BatteryEstimatesFragment fragment, int[] ids) {
        this.fragment = fragment;
        classIds = ids;
    }

    @Override
    public final Void doInBackground(Void[] params) {
        // Cancels without interrupting. The null-historyStore case falls through without
        // registering.
        if (this.fragment.isGone()) {
            cancel(false);
        } else if (this.fragment.historyStore != null) {
            ArrayList<HistoryEntry> history = BatteryHistoryStore.cachedHistory;
            if (history != null) {
                int size = history.size();
                if (size != 0) {
                    BatteryRecord batteryRecord = new BatteryRecord();
                    for (int n = 0; n < size; ++n) {
                        batteryRecord.add(history.get(n), false);
                    }
                    batteryRecord.finish();
                    rxTotal = batteryRecord.primaryRate;
                    txTotal = batteryRecord.secondaryRate;
                    // Positive rates are forced to 0, so only non-positive rates survive, and a
                    // zero rate gives speed 0 below instead of dividing by zero.
                    if (rxTotal > 0L) {
                        rxTotal = 0L;
                    }
                    if (txTotal > 0L) {
                        txTotal = 0L;
                    }
                    BatteryInfo batteryInfo = this.fragment.batteryInfo;
                    // Integer arithmetic; when batteryPresent is true, timeoutMs must be nonzero.
                    int powr = batteryInfo.chargeCounter
                            + (batteryInfo.batteryPresent ? batteryInfo.voltageMv * batteryInfo.capacityRaw / batteryInfo.timeoutMs : 0);
                    // The long literal keeps the product in long; e.g. powr 1000 and rxTotal -3600
                    // give 360000 * -1000 / -3600 = 100000.
                    rxSpeed = (rxTotal != 0L ? 360000L * -powr / rxTotal : 0L);
                    txSpeed = (txTotal != 0L ? 360000L * -powr / txTotal : 0L);
                }
            }
            // Registers even when history was empty, as long as historyStore exists.
            this.fragment.registerTask(this);
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void result) {
        if (this.fragment.isGone()) {
            return;
        }
        final ExpandableListView expandableListView = (ExpandableListView) this.fragment.rootView.findViewById(R.id.elv_estimates);
        // Scroll state is captured before setAdapter resets the list and reapplied afterwards, so
        // refreshing does not jump the view.
        final Bundle topPosition = ThemeHelper.saveScrollState(expandableListView);
        // Note the argument order: txSpeed is passed before rxSpeed.
        final BaseExpandableListAdapter adapter = new EstimatesAdapter(this.fragment.getActivity(), this.fragment.batteryInfo.voltage != 0, this.fragment.estimate, this.fragment.batteryInfo, classIds, txSpeed, rxSpeed);
        expandableListView.setAdapter(adapter);
        adapter.notifyDataSetInvalidated();
        ThemeHelper.restoreScrollState(expandableListView, topPosition);
    }
}
