/*
 * Turns a view click into a delete confirmation by passing the clicked View to
 * BatteryCompareTask.confirmDelete.
 */
package app.battery;

import android.view.View;

public final class ClickForwarder implements View.OnClickListener {

    public final BatteryCompareTask listener;

    public ClickForwarder(BatteryCompareTask listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        listener.confirmDelete(v);
    }
}
