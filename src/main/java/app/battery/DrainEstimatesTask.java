/*
 * Estimates battery life from the loaded history: on the background thread every history entry is
 * added to one accumulating ChargeMarker, whose average standby and screen-on rates turn the
 * remaining capacity into hour estimates. onPostExecute then replaces the estimates list's adapter
 * with those figures while keeping its expansion and scroll state. The fragment's onTaskDone is
 * called from the background thread whenever the loader exists.
 */
package app.battery;

import android.os.Bundle;
import android.util.Log;
import android.widget.ExpandableListView;

import ccc71.bmw.R;

import java.util.ArrayList;

public final class DrainEstimatesTask extends AsyncTaskBase {
    /**
     * Rates are copied from the marker and clamped to zero or below; all four fields stay 0 when
     * the history is missing or empty.
     */
    public long standbyDrainRate = 0;
    public long screenOnDrainRate = 0;
    public long standbyHours = 0;
    public long screenOnHours = 0;

    public final BatteryEstimatesFragment fragment;
    public final int[] groupIds;

    public DrainEstimatesTask(BatteryEstimatesFragment parent, int[] groupIds) {
        fragment = parent;
        this.groupIds = groupIds;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        if (fragment.isClosing()) {
            // A closing fragment cancels the task without reading the history or calling
            // onTaskDone.
            cancel(false);
            return null;
        }

        if (fragment.loader != null) {
            ArrayList<HistoryEntry> states = BatteryLoader.history;

            if (states != null) {
                int records = states.size();

                Log.d("3c.app.bm", "Parsing history for " + records + " states");

                if (records != 0) {
                    // One marker with accumulate set takes all entries; finish is called after the
                    // last add and before its rates are read.
                    ChargeMarker marker = new ChargeMarker();
                    marker.accumulate = true;

                    // Parse entries and update markers
                    for (int i = 0; i < records; i++) {
                        HistoryEntry state = states.get(i);
                        marker.add(state, false);
                    }

                    // Make sure markers are ended
                    marker.finish();

                    Log.v("3c.app.bm", "Avg drain standby: " + marker.standbyCurrent + "mA, " + marker.standbyRate + "%/h");
                    Log.v("3c.app.bm", "Avg drain screen on: " + marker.screenOnCurrent + "mA, " + marker.screenOnRate + "%/h");

                    // Fill drain rate values
                    standbyDrainRate = marker.standbyRate;
                    screenOnDrainRate = marker.screenOnRate;

                    // Only negative (draining) rates are kept, positive ones are set to zero
                    if (standbyDrainRate > 0)
                        standbyDrainRate = 0;

                    if (screenOnDrainRate > 0)
                        screenOnDrainRate = 0;

                    // Fill estimates
                    BatteryInfoFactory info = fragment.info;
                    // Remaining capacity plus, when an extra battery is present, its share in
                    // integer math, e.g. 2000 + 1000 * 50 / 100 = 2500.
                    int reported = info.remaining + (info.hasExtra ? info.extraCapacity * info.extraLevel / info.extraScale : 0);

                    // Computed in long because the product overflows int from about 6000 upward:
                    // reported 2500 with rate -50 gives -2500 * 100 * 3600 / -50 = 18000000. A
                    // zero rate, including a clamped positive one, gives 0.
                    standbyHours = standbyDrainRate != 0 ? (-(long) reported) * 100 * 3600 / standbyDrainRate : 0;
                    screenOnHours = screenOnDrainRate != 0 ? (-(long) reported) * 100 * 3600 / screenOnDrainRate : 0;
                }
            }

            // Called whenever the loader exists, even with no history, and before onPostExecute
            // runs.
            fragment.onTaskDone(this);
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object aVoid) {
        if (!fragment.isClosing()) {
            ExpandableListView eListView = (ExpandableListView) fragment.root.findViewById(R.id.elv_estimates);

            // Save list state and scrolling position
            Bundle bundle = UiUtils.saveListState(eListView);

            // A new adapter is built on every run with the plug state, the options and both hour
            // estimates.
            BatteryEstimatesAdapter adapter = new BatteryEstimatesAdapter(fragment.getActivity(),
                    (fragment.info.plugged != 0), fragment.options,
                    fragment.info,
                    groupIds,
                    screenOnHours, standbyHours);
            eListView.setAdapter(adapter);
            adapter.notifyDataSetInvalidated();

            // Restore list state and scrolling position
            UiUtils.restoreListState(eListView, bundle);
        }
    }
}
