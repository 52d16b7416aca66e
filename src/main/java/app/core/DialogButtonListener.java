/*
 * Click handler for one button of a ColorEditDialog, with the action chosen by the index given at
 * construction. Index 0 asks for confirmation before opening the color picker, 1 closes without
 * saving, 2 saves color, name and type, and any other index saves only the color when the dialog
 * is dirty. Saving writes straight into the dialog's marker record and then notifies its color
 * listener, if one is set.
 */
package app.core;

import android.view.View;

import ccc71.bmw.R;

public final class DialogButtonListener implements View.OnClickListener
{
    public final int          index;
    public final ColorEditDialog dialog;

    public DialogButtonListener(ColorEditDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        ColorEditDialog dialog = this.dialog;
        switch (index) {
            case 0:
                new PermissionDialog(dialog.context, 9, R.string.text_marker_type_color_confirm, new ColorPickerListener(dialog, 3));
                return;
            case 1:
                dialog.dismiss();
                return;
            case 2:
                String name = dialog.nameField.getText().toString();
                BatteryRecord batteryRecord = dialog.marker;
                // The record and callback are touched only when at least one of color, name or
                // selected type differs, so an unchanged save just dismisses.
                if (batteryRecord.color != dialog.color || !batteryRecord.name.equals(name) || batteryRecord.type != dialog.typeSpinner.getSelected()) {
                    batteryRecord.color = dialog.color;
                    batteryRecord.name = name;
                    batteryRecord.type = dialog.typeSpinner.getSelected();
                    ColorChangeCallback callback = dialog.colorListener;
                    if (callback != null) {
                        callback.onColorChanged(batteryRecord);
                    }
                }
                dialog.dismiss();
                return;
            default:
                if (dialog.dirty) {
                    BatteryRecord marker = dialog.marker;
                    marker.color = dialog.color;
                    ColorChangeCallback listener = dialog.colorListener;
                    if (listener != null) {
                        listener.onColorChanged(marker);
                    }
                }
                dialog.dismiss();
        }
    }
}
