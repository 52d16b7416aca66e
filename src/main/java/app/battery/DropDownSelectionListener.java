/*
 * Forwards each drop-down selection, with the drop-down itself and the chosen position, to the
 * ChargerDialog's showCharger.
 */
package app.battery;

import lib3c.ui.widgets.lib3c_drop_down;

public final class DropDownSelectionListener implements lib3c_drop_down.OnItemSelectedListener {
    public final ChargerDialog handler;

    public DropDownSelectionListener(ChargerDialog dialog) {
        handler = dialog;
    }

    @Override
    public final void onItemSelected(lib3c_drop_down v, int position) {
        handler.showCharger(v, position);
    }
}
