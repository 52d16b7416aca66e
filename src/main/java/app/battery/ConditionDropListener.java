/*
 * Forwards each item picked in an lib3c_drop_down to the owning at_device_watch_condition screen,
 * passing along both the drop-down widget and the chosen index unchanged.
 */
package app.battery;

import ccc71.at.activities.device.at_device_watch_condition;

import lib3c.ui.widgets.lib3c_drop_down;

public final class ConditionDropListener implements lib3c_drop_down.OnItemSelectedListener {
    public final at_device_watch_condition activity;

    public ConditionDropListener(at_device_watch_condition activity) {
        super();
        this.activity = activity;
    }

    @Override  // lib3c_drop_down.OnItemSelectedListener
    public final void onItemSelected(lib3c_drop_down lib3c_drop_down, int i) {
        this.activity.onDropDownSelected(lib3c_drop_down, i);
    }
}
