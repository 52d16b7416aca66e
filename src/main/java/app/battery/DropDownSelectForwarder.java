/*
 * Passes each selection to ChargerDialog.removeCharger, together with the drop-down captured at
 * construction, the drop-down reporting the event and the selected position.
 */
package app.battery;

import lib3c.ui.widgets.lib3c_drop_down;

/**
 * Forwards drop-down selection events to the owning dialog.
 */
public final class DropDownSelectForwarder implements lib3c_drop_down.OnItemSelectedListener {
    public final ChargerDialog owner;
    public final lib3c_drop_down dropDown;

    public DropDownSelectForwarder(ChargerDialog owner, lib3c_drop_down dropDown) {
        this.owner = owner;
        this.dropDown = dropDown;
    }

    @Override
    public final void onItemSelected(lib3c_drop_down view, int which) {
        owner.removeCharger(dropDown, view, which);
    }
}
