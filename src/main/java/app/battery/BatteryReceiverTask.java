/*
 * Loads battery information for a fragment in the background, then acts on it when done. Mode 0
 * also registers the fragment's class name as a client of the battery service and creates a loader
 * if none exists; afterwards it registers an update listener if the fragment is still active. Any
 * other mode only reloads the fragment's data afterwards. Both branches remove the task from the
 * owner's task list before the background work returns.
 */
package app.battery;

import android.util.Log;

public final class BatteryReceiverTask extends AsyncTaskBase<Void, Void, Void> {
	public final int        mode;
	public final BaseFragment2 owner;

	public BatteryReceiverTask(BaseFragment2 owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public Void doInBackground(Void... unused) {
		switch (mode) {
		case 0:
			owner.batteryInfo = BatteryInfo.init(owner.getFragmentContext(), BaseFragment2.getBatteryConnection(owner.getFragmentContext()));
			// A registration failure is only logged, so batteryInfo and the loader are still set.
			try {
				((BatteryService) BaseFragment2.getBatteryConnection(owner.getFragmentContext()).service).registerClient(owner.getClass().getName());
			} catch (Exception e) {
				Log.e("3c.app.bm", "Failed to register battery receiver", e);
			}
			if (owner.batteryLoader == null)
				owner.batteryLoader = new BatteryLoader(owner.getFragmentContext());
			owner.removeTask(this);
			break;

		default:
			owner.batteryInfo = BatteryInfo.init(owner.getFragmentContext(), BaseFragment2.getBatteryConnection(owner.getFragmentContext()));
			owner.removeTask(this);
			break;
		}
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		switch (mode) {
		case 0:
			// This skips the listener when the fragment went inactive while the background work
			// ran.
			if (!owner.isInactive()) {
				// register for battery updates
				if (owner.batteryLoader != null)
					owner.batteryLoader.register(owner.getClass(), new BatteryUpdateListener(this, 0));
			}
			break;

		default:
			owner.loadData();
			break;
		}
	}
}
