/*
 * Routes the marker edit dialog's color callbacks back into the dialog: kind picks which picker a
 * custom color updates, a drop-down choice copies a preset color into both pickers, and refresh
 * starts an UpdateTask of kind 4 only for asynchronous requests.
 */
package app.battery;

import lib3c.ui.widgets.lib3c_drop_down;

public final class GraphColorListener implements DropDownSelectListener, IntCallback, BooleanCallback {
    public final int kind;
    public final MarkerEditDialog owner;

    public GraphColorListener(MarkerEditDialog dialog, int kind) {
        this.kind = kind;
        this.owner = dialog;
    }

    @Override
    public final void onColorChanged(int color) {
        switch (this.kind) {
            default:
                owner.color = color;
                owner.colorPicker.setInitialColor(color);
                break;
            // Kind 1 updates the second picker but writes the same owner.color field.
            case 1:
                owner.color = color;
                owner.secondColorPicker.setInitialColor(color);
                break;
        }
    }

    @Override
    public final void onColorSelected(lib3c_drop_down spinner, int position) {
        owner.colorSelector.reset();
        // The position indexes BatteryMarker.getColors(), so it must stay within that array.
        owner.color = BatteryMarker.getColors()[position];
        owner.colorPicker.setInitialColor(owner.color);
        owner.secondColorPicker.setInitialColor(owner.color);
    }

    @Override
    public final void refresh(boolean async) {
        if (async) {
            new UpdateTask(owner, 4).execute(new Void[0]);
        }
    }
}
