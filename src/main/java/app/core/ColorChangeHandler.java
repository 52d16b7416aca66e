package app.core;

/**
 * Color picker listener of BatteryDefinitionDialog: keeps the picked color and re-seeds the picker
 * it came from (code 0 the wheel, code 1 the gradient).
 */
public final class ColorChangeHandler implements ColorListener {
    public final BatteryDefinitionDialog dialog;
    public final int code;

    public ColorChangeHandler(BatteryDefinitionDialog dialog, int code) {
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public final void onColorChanged(int color) {
        dialog.initialColor = color;
        if (code == 0) {
            dialog.colorWheel.setInitialColor(color);
        } else {
            dialog.colorGradient.setInitialColor(color);
        }
    }
}
