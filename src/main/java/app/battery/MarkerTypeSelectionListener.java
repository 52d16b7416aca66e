/*
 * Routes drop-down selections to the colour marker dialog, passing the drop-down and the chosen
 * position on unchanged.
 */
package app.battery;

import lib3c.ui.widgets.lib3c_drop_down;

public final class MarkerTypeSelectionListener implements lib3c_drop_down.OnSelectionListener {
    public final ColorMarkerDialog owner;

    public MarkerTypeSelectionListener(ColorMarkerDialog owner2) {
        this.owner = owner2;
    }

    @Override
    public final void onSelected(lib3c_drop_down views, int position) {
        this.owner.onDropDownSelected(views, position);
    }
}
