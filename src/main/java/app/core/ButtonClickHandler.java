package app.core;

import android.view.View;

/**
 * Buttons of BatteryDefinitionDialog: code 0 cancels; code 1 writes the name, capacity and picked
 * color into the battery, tells the holder and closes.
 */
public final class ButtonClickHandler implements View.OnClickListener {
    public final BatteryDefinitionDialog dialog;
    public final int code;

    public ButtonClickHandler(BatteryDefinitionDialog dialog, int code) {
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        if (code == 1) {
            Battery battery = dialog.battery;
            battery.color = dialog.initialColor;
            if (dialog.nameInput != null) {
                battery.name = dialog.nameInput.getText().toString();
            }
            if (dialog.capacityInput != null) {
                // Text that is no int keeps the default capacity
                try {
                    battery.capacity = Integer.parseInt(dialog.capacityInput.getText().toString());
                } catch (NumberFormatException e) {
                    battery.capacity = 1500;
                }
            }
            if (dialog.batteryHolder != null) {
                dialog.batteryHolder.onSave(battery);
            }
        }
        dialog.dismiss();
    }
}
