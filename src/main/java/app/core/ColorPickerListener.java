/*
 * Single callback object shared by a colour edit dialog's drop-down, colour pickers and confirm
 * prompt. Every path writes the chosen colour into the owner dialog and then syncs the dialog's
 * picker controls.
 */
package app.core;

import lib3c.ui.widgets.lib3c_drop_down;

public final class ColorPickerListener implements DropDownListener, ColorListener, ConfirmListener {

    /**
     * Chooses which picker is refreshed in onColorChanged: 1 refreshes the gradient, any other
     * value refreshes the wheel.
     */
    public final int mode;

    public final ColorEditDialog owner;

    public ColorPickerListener(ColorEditDialog owner, int k) {
        this.mode = k;
        this.owner = owner;
    }

    @Override
    public void onColorChanged(int color) {
        switch (this.mode) {
            case 1 -> {
                ColorEditDialog owner = this.owner;
                owner.color = color;
                owner.colorGradient.setInitialColor(color);
            }
            default -> {
                ColorEditDialog owner2 = this.owner;
                owner2.color = color;
                owner2.colorWheel.setInitialColor(color);
            }
        }
    }

    @Override
    public void onDialogResult(boolean isDark) {
        // Only a true result starts LoadTask with code 3 against the owner; false does nothing.
        if (isDark) {
            new LoadTask(3, this.owner).execute(new Void[0]);
        }
    }

    @Override
    public void onItemSelected(lib3c_drop_down spinner, int pos) {
        ColorEditDialog owner = this.owner;
        // The selected position indexes the marker colour array, which is reloaded on every
        // selection, and both pickers are then set to that colour.
        owner.color = BatteryRecord.loadMarkerColors()[pos];
        owner.colorWheel.setInitialColor(owner.color);
        owner.colorGradient.setInitialColor(owner.color);
    }
}
