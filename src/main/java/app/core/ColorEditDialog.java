/*
 * Dialog for editing a battery marker's name, type and color. The working color starts at the
 * marker's color, and the type drop-down, color wheel and gradient report changes through
 * ColorPickerListener with ids 0, 1 and 2, while the buttons use DialogButtonListener. Once the
 * views are built, a kind 6 BatteryLoadTask loads the batteries and, if there are several, fills
 * the battery picker in this layout.
 */
package app.core;

import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import ccc71.bmw.R;

import lib3c.ui.widgets.lib3c_color_gradient;
import lib3c.ui.widgets.lib3c_color_view;
import lib3c.ui.widgets.lib3c_drop_down;

public final class ColorEditDialog extends BaseDialog {
    public final BatteryRecord marker;
    public EditText nameField;
    public lib3c_color_view colorWheel;
    public lib3c_color_gradient colorGradient;
    public lib3c_drop_down typeSpinner;
    /**
     * Overwritten with the marker's color in the constructor, so the initial 0 is never seen after
     * construction.
     */
    public int color = 0;
    public boolean dirty = false;
    public ColorChangeCallback colorListener;

    public ColorEditDialog(FragmentActivity activity, BatteryRecord marker) {
        super(activity);
        this.marker = marker;
        this.color = this.marker.color;
    }

    @Override
    public int[][] getColorResourceIds() {
        return new int[][]{{R.id.edit_type_color, R.drawable.ic_color_wheel, R.drawable.ic_color_wheel_white}};
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.at_marker_definition);

        setTitle(R.string.text_marker_definition);

        nameField = findViewById(R.id.battery_name);
        nameField.setText(marker.name);
        colorWheel = findViewById(R.id.color_wheel);
        colorGradient = findViewById(R.id.color_gradient);
        typeSpinner = findViewById(R.id.marker_type);

        findViewById(R.id.edit_type_color).setOnClickListener(new DialogButtonListener(this, 0));

        typeSpinner.setEntries(getContext().getResources().getStringArray(R.array.marker_types));
        if (marker.type == 0) {
            typeSpinner.setSelected(0);
        } else {
            typeSpinner.setSelected(this.marker.type);
        }

        typeSpinner.setOnItemSelectedListener(new ColorPickerListener(this, 0));
        colorWheel.setOnColorChangeUpdater(new ColorPickerListener(this, 1));
        colorGradient.setOnColorChangeUpdater(new ColorPickerListener(this, 2));

        // Both pickers start from the marker's saved color, matching the color field set in the
        // constructor.
        colorGradient.setInitialColor(marker.color);
        colorWheel.setInitialColor(marker.color);

        findViewById(R.id.button_cancel).setOnClickListener(new DialogButtonListener(this, 1));
        findViewById(R.id.button_ok).setOnClickListener(new DialogButtonListener(this, 2));
        findViewById(R.id.button_cancel).setOnClickListener(new DialogButtonListener(this, 3));

        // The load starts only after setContentView, because its result handler looks up the
        // pick_battery and drop_down_battery views in this dialog.
        AsyncTaskBase<Void, ?, ?> loader = new BatteryLoadTask(6, this);
        loader.execute(new Void[0]);
    }
}
