package app.core;

import android.view.View;

/**
 * The capacity button of the manage batteries dialog: forwards the click, with the battery, its
 * capacity and percent, to the dialog.
 */
public final class CapacityClickListener implements View.OnClickListener {
    public final DialogHolder host;
    public final Battery battery;
    public final int capacity;
    public final int percent;

    public CapacityClickListener(DialogHolder host, Battery battery, int capacity, int percent) {
        this.host = host;
        this.battery = battery;
        this.capacity = capacity;
        this.percent = percent;
    }

    @Override
    public final void onClick(View v) {
        host.onCapacityClick(battery, capacity, percent, v);
    }
}
