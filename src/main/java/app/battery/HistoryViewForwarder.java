/*
 * Passes the history view's missing-data callback on to its fragment, which then shows its
 * missing-data warning.
 */
package app.battery;

import lib3c.app.battery_monitor.widgets.ccc71_history_view;

public final class HistoryViewForwarder implements lib3c.app.battery_monitor.widgets.MissingDataListener {
    public final HistoryFragment owner;

    public HistoryViewForwarder(HistoryFragment owner2) {
        this.owner = owner2;
    }

    @Override
    public final void onMissingData() {
        this.owner.showMissingDataWarning();
    }
}
