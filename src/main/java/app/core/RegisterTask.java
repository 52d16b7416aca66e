/*
 * Background task that prepares battery data for a BaseFragment in one of two modes. Both modes
 * read the current battery info and call loadData in doInBackground. Mode 0 also registers the
 * fragment's class name as a receiver with the monitor service and creates the history store if it
 * is missing. After completion, mode 0 registers a callback with the history store, and any other
 * mode refreshes the fragment's views, each only while the owner's activity is still valid.
 */
package app.core;

import android.util.Log;

public final class RegisterTask extends BackgroundTask2 {

    public final int mode;
    public final BaseFragment owner;

    public RegisterTask(BaseFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public Object doInBackground(Object[] params) {
        switch (mode) {
            case 0:
                BaseFragment f = owner;
                // pre-read battery state
                f.batteryInfo = BatteryInfo.readBatteryInfo(f.getAppContext(), BaseFragment.getMonitor(f.getAppContext()));
                // A registration failure is logged, and loading still continues.
                try {
                    // register the battery receiver
                    String className = owner.getClass().getName();
                    BaseFragment.getMonitor(owner.getAppContext()).service.addReceiver(className);
                } catch (Exception e) {
                    Log.e("", "Failed to register battery receiver", e);
                }

                // The store is created only if absent, so an owner that already has one keeps it.
                if (owner.historyStore == null) {
                    owner.historyStore = new BatteryHistoryStore(owner.getAppContext());
                }

                owner.loadData(this);
                break;
            default:
                f = owner;
                // pre-read battery state
                f.batteryInfo = BatteryInfo.readBatteryInfo(f.getAppContext(), BaseFragment.getMonitor(f.getAppContext()));
                owner.loadData(this);
                break;
        }

        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        switch (mode) {
            case 0:
                // A destroyed or invalid activity skips registration, so no callback is attached
                // to a dead fragment.
                if (owner.isActivityInvalid()) {
                    return;
                }
                // else register
                if (owner.historyStore != null) {
                    owner.historyStore.register(owner.getClass(), new ResultCallback3(this, 0));
                }
                break;
            default:
                // a tab closed meanwhile has no views left to update
                if (!owner.isActivityInvalid()) {
                    owner.updateViews();
                }
        }
    }
}
