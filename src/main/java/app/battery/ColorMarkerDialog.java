/*
 * Edits a BatteryMarker's name, color and type in a dialog, keeping the chosen color in the color
 * field until OK writes it back. The color is stored in the marker's cycleCount and the type in
 * its startLevel. The wheel, gradient and type callbacks each replace that pending color and
 * re-seed a picker. onOkClicked copies color, name and selected type into the marker and notifies
 * the listener only when one of them differs. A background load of stored batteries shows a
 * drop-down that copies a battery's name and color into the editors, but only when more than one
 * battery exists and the dialog is still showing.
 */
package app.battery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import lib3c.ui.widgets.lib3c_color_gradient;
import lib3c.ui.widgets.lib3c_color_view;
import lib3c.ui.widgets.lib3c_drop_down;

public class ColorMarkerDialog extends BaseDialog {
    /**
     * Optional; a null listener means edits are written to the marker without notification.
     */
    public MarkerListener listener;
    public EditText nameField;
    /**
     * Edited in place: OK writes its values back into this same object.
     */
    public BatteryMarker marker;
    /**
     * Pending color, seeded from marker.cycleCount and written back only on OK or save.
     */
    public int color = 0;
    /**
     * Gates onSaveClicked; while it is false, saving only dismisses the dialog.
     */
    public boolean colorChanged = false;
    public lib3c_color_gradient colorGradient;
    public lib3c_color_view colorWheel;
    public lib3c_drop_down typeDropDown;

    public interface MarkerListener {
        void onMarkerDefined(BatteryMarker batteryMarker);
    }

    public ColorMarkerDialog(Activity activity, BatteryMarker marker) {
        super(activity);
        this.marker = marker;
        this.color = marker.cycleCount;
    }

    /**
     * These static accessors let the anonymous background task in onCreate reach the dialog's
     * views and pending color.
     */
    public static EditText getNameField(ColorMarkerDialog dialog) {
        return dialog.nameField;
    }

    public static lib3c_color_gradient getColorGradient(ColorMarkerDialog dialog) {
        return dialog.colorGradient;
    }

    public static lib3c_color_view getColorWheel(ColorMarkerDialog dialog) {
        return dialog.colorWheel;
    }

    /**
     * Returns the assigned value so the call can be used as an expression.
     */
    public static int setColor(ColorMarkerDialog dialog, int color) {
        dialog.color = color;
        return color;
    }

    /**
     * Only a true flag starts MarkerTypeColorTask; false does nothing.
     */
    public void startBatteryLoad(boolean load) {
        if (load) {
            new MarkerTypeColorTask(this).execute(new Void[0]);
        }
    }

    public void onEditColorClicked(View view) {
        // Asks for confirmation first; MarkerColorConfirmListener receives this dialog to act on
        // the answer.
        new ConfirmDialog(this.activity, Messages.MARKERS_COLOR, StringIds.text_marker_type_color_confirm, new MarkerColorConfirmListener(this));
    }

    public void onTypeSelected(lib3c_drop_down dropDown, int position) {
        // Position indexes the array from loadMarkerColors, so its order must match the drop-down
        // entries; for example, position 2 takes the third color and pushes it to both pickers.
        this.color = BatteryMarker.loadMarkerColors()[position];
        this.colorWheel.setInitialColor(this.color);
        this.colorGradient.setInitialColor(this.color);
    }

    public void onGradientColorChanged(int newColor) {
        this.color = newColor;
        this.colorGradient.setInitialColor(this.color);
    }

    /**
     * Picker changes replace only the pending color; the marker is untouched until OK.
     */
    public void onWheelColorChanged(int newColor) {
        this.color = newColor;
        this.colorWheel.setInitialColor(newColor);
    }

    public void onCancelClicked(View view) {
        dismiss();
    }

    public void onOkClicked(View view) {
        String markerName = this.nameField.getText().toString();
        // Writes back only if color, name or type differs, so an unchanged marker never reaches
        // the listener; a change to the color alone is still enough.
        if (this.marker.cycleCount != this.color || !this.marker.name.equals(markerName) || this.marker.startLevel != this.typeDropDown.getSelected()) {
            this.marker.cycleCount = this.color;
            this.marker.name = markerName;
            this.marker.startLevel = this.typeDropDown.getSelected();
            if (this.listener != null) {
                this.listener.onMarkerDefined(this.marker);
            }
        }
        // Dismisses whether or not anything changed.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.at_marker_definition);
        setTitle(StringIds.text_marker_definition);
        // Views are looked up only after setContentView, since findViewById returns null before
        // the layout is set.
        this.nameField = findViewById(ViewIds.battery_name);
        this.nameField.setText(this.marker.name);
        this.colorWheel = findViewById(ViewIds.color_wheel);
        this.colorGradient = findViewById(ViewIds.color_gradient);
        this.typeDropDown = findViewById(ViewIds.marker_type);
        findViewById(ViewIds.edit_type_color).setOnClickListener(new EditColorClickListener(this));
        // These entries must line up with loadMarkerColors for onTypeSelected to pick the right
        // color.
        this.typeDropDown.setEntries(getContext().getResources().getStringArray(ArrayResourceIds.marker_types));
        // Both branches select startLevel, because 0 is simply the first entry.
        if (this.marker.startLevel == 0) {
            this.typeDropDown.setSelected(0);
        } else {
            this.typeDropDown.setSelected(this.marker.startLevel);
        }
        this.typeDropDown.setOnItemSelectedListener(new MarkerTypeSelectionListener(this));
        this.colorWheel.setOnColorChangeUpdater(new WheelColorUpdater(this));
        this.colorGradient.setOnColorChangeUpdater(new GradientColorUpdater(this));
        // Both pickers start on the stored color, which the pending field also holds at this
        // point.
        this.colorGradient.setInitialColor(this.marker.cycleCount);
        this.colorWheel.setInitialColor(this.marker.cycleCount);
        findViewById(ViewIds.button_cancel).setOnClickListener(new CancelClickListener(this));
        findViewById(ViewIds.button_ok).setOnClickListener(new OkClickListener(this));
        findViewById(ViewIds.button_cancel).setOnClickListener(new CancelButtonListener(this));
        // Offers copying name and color from a stored battery when more than one exists
        new BackgroundTask(10) {
            // Filled on the background thread, then read by onPostExecute and onItemSelected.
            public SettingsData[] batteries;

            @Override
            public Object doInBackground(Object[] params) {
                // The DAO lives only for this call; the array returned by getAll is kept after
                // close.
                BatteryDao batteryDao = new BatteryDao(ColorMarkerDialog.this.getContext());
                this.batteries = batteryDao.getAll();
                batteryDao.close();
                return null;
            }

            // Position indexes batteries directly, because the entries are built in the same
            // order. Name and color are copied, but the type is left alone.
            public void onItemSelected(lib3c_drop_down drop_down, int position) {
                SettingsData item = this.batteries[position];
                ColorMarkerDialog.getNameField(ColorMarkerDialog.this).setText(item.name);
                ColorMarkerDialog.getColorGradient(ColorMarkerDialog.this).setInitialColor(item.color);
                ColorMarkerDialog.getColorWheel(ColorMarkerDialog.this).setInitialColor(item.color);
                ColorMarkerDialog.setColor(ColorMarkerDialog.this, item.color);
            }

            @Override
            public void onPostExecute(Object o) {
                // isShowing avoids touching views after the dialog was dismissed during the load;
                // with zero or one battery the picker stays hidden.
                if (ColorMarkerDialog.this.isShowing() && this.batteries.length > 1) {
                    ColorMarkerDialog.this.findViewById(ViewIds.pick_battery).setVisibility(View.VISIBLE);
                    lib3c_drop_down select = (lib3c_drop_down) ColorMarkerDialog.this.findViewById(ViewIds.drop_down_battery);
                    // Parallel arrays: names[i] and colors[i] both come from batteries[i], so each
                    // entry shows in its battery's color.
                    String[] names = new String[this.batteries.length];
                    int[] colors = new int[this.batteries.length];
                    int i = 0;
                    while (i < names.length) {
                        names[i] = this.batteries[i].name;
                        colors[i] = this.batteries[i].color;
                        i++;
                    }
                    select.setEntries(names);
                    select.setColors(colors);
                    // DropDownListener2 gets this task, which holds the batteries array that
                    // onItemSelected reads.
                    select.setOnItemSelectedListener(new DropDownListener2(this));
                }
            }
        }.execute(new Void[0]);
    }

    public void onSaveClicked(View view) {
        // Only the color is saved here; name and type edits are dropped.
        if (this.colorChanged) {
            this.marker.cycleCount = this.color;
            if (this.listener != null) {
                this.listener.onMarkerDefined(this.marker);
            }
        }
        dismiss();
    }
}
