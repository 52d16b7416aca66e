/*
 * Adapter that forwards the history view's missing-data callback to handleMissingData on the one
 * graph fragment it was built with.
 */
package app.battery;

import lib3c.app.battery_monitor.widgets.ccc71_history_view;

public final class HistoryListener implements lib3c.app.battery_monitor.widgets.MissingDataListener {
    public final BatteryGraphFragment fragment;

    public HistoryListener(BatteryGraphFragment fragment) {
        this.fragment = fragment;
    }

    @Override // lib3c.app.battery_monitor.widgets.MissingDataListener
    public final void onMissingData() {
        this.fragment.handleMissingData();
    }
}
