/*
 * Timer task that fills each MonitorFragment method entry with a current reading and then
 * refreshes the method list on the UI thread. It loads a battery stats snapshot first. An entry
 * whose reader matches the snapshot's reader class and name reuses the stored values; other
 * entries run their reader. Readings pass through static fields of at_mA_receiver, so these are
 * reset before each entry. refreshAdapter cancels the task once the fragment is paused.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ListView;

import ccc71.at.receivers.phone.at_mA_receiver;
import ccc71.at.receivers.phone.mA_readers.at_reader_estimated;

import java.util.TimerTask;

public class RefreshTask extends TimerTask {
    public final MonitorFragment fragment;

    public RefreshTask(MonitorFragment fragment) {
		this.fragment = fragment;
	}

    public void refreshAdapter() {
        if (!fragment.isPaused())
            ((BaseAdapter)((ListView) fragment.rootView.findViewById(ViewIds.method_list)).getAdapter()).notifyDataSetChanged();
        else
            cancel();
    }

	@Override
	@SuppressLint("InflateParams")
	public void run() {
		// get the snapshot
    	fragment.snapshot = BatteryStatsSnapshot.load(fragment.getAppContext());
		for (int i = 0; i < fragment.methods.length; i++) {
			MonitorFragment.MethodEntry entry = fragment.methods[i];
			try {
				at_mA_receiver.currentValue = 0;
				at_mA_receiver.secondaryValue = 0;
				
				// Entry 0 takes whichever reader initReader selects; any entry still without a
				// reader gets an estimating one.
				if (i == 0 && entry.reader == null) {
					// initialise the receiver reader
					at_mA_receiver.initReader(fragment.getAppContext());
					// store the initial method
					entry.reader = at_mA_receiver.activeReader;
				}

				// use estimates when cannot measure
				if (entry.reader == null)
					entry.reader = new at_reader_estimated(null);
				
				if (fragment.snapshot != null && 
						 entry.reader.getClass().getSimpleName().equals(fragment.snapshot.readerClass) &&
						 (entry.reader.name == null || entry.reader.name.equals(fragment.snapshot.readerName))) {
					at_mA_receiver.currentValue = fragment.snapshot.currentValue;
					at_mA_receiver.secondaryValue = fragment.snapshot.secondaryValue;
				}
				else {
					// try to set the value
					entry.reader.execute();
				}
			} catch (Exception e) {
				// ignore error - value is still 0
			}

			// interpret value
			entry.value = at_mA_receiver.currentValue;
			// keep the value unless it is near zero while the reader is still running
			if (entry.value > 1 || entry.value < -1 || entry.reader == null || !entry.reader.isRunning())
				continue;
			// A reading between -1 and 1 from a reader that is still running becomes null. For
			// example, 0 while running gives null, 0 after the reader stopped stays 0, and 250
			// always stays.
			entry.value = null;
		}
		// The list is refreshed only while the activity exists and is not finishing.
		Activity activity = fragment.getActivity();
		if (activity != null && !activity.isFinishing())
			activity.runOnUiThread(this::refreshAdapter);
	}
}
