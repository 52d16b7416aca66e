/*
 * Lets the user edit a battery entry's name, capacity and color in a dialog, writing the changes
 * back into the ListItem it was given. onCreate fills the two text fields from the item, seeds
 * selectedColor from it, and wires a color wheel and a gradient whose callbacks record each pick
 * in selectedColor and pass it to setInitialColor. On OK the field values and selectedColor are
 * copied into that same item, which is then handed to the optional listener before the dialog
 * closes. Cancel only closes, leaving the item unchanged. onCreate must have run before OK is
 * handled, since onOkClick reads the views it finds.
 */
package app.battery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import lib3c.ui.widgets.lib3c_color_gradient;
import lib3c.ui.widgets.lib3c_color_view;

public class BatteryDefinitionDialog extends BaseDialog {

    /** Notified with the edited battery when OK is pressed. */
    public OnSaveListener listener;
    public lib3c_color_gradient colorGradient;
    public lib3c_color_view colorWheel;
    /**
     * Value written to battery.color on OK; starts at 0, is set from the item in onCreate, then
     * follows whichever color control reported last.
     */
    public int selectedColor = 0;
    /**
     * Edited in place: OK mutates this object, so the caller's own reference sees the new values
     * even when no listener is set.
     */
    public ListItem battery;
    public EditText nameField;
    public EditText capacityField;

    public BatteryDefinitionDialog(Activity context, ListItem battery) {
        super(context);
        this.battery = battery;
    }

    public void onGradientColorChanged(int selectedColor) {
        this.selectedColor = selectedColor;
        colorGradient.setInitialColor(selectedColor);
    }

    public void onWheelColorChanged(int selectedColor) {
        this.selectedColor = selectedColor;
        colorWheel.setInitialColor(selectedColor);
    }

    public void onCancelClick(View v) {
        dismiss();
    }

    public void onOkClick(View v) {
        battery.color = selectedColor;
        battery.name = nameField.getText().toString();
        try {
            // A blank, non-numeric or out-of-int-range capacity such as "" or "abc" falls back to
            // 1500 instead of throwing; "2500" parses to 2500.
            battery.capacity = Integer.parseInt(capacityField.getText().toString());
        } catch (NumberFormatException e) {
            battery.capacity = 1500;
        }
        // The listener is optional; without one the edits still land in battery.
        if (listener != null)
            listener.onSave(battery);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_battery_definition);
        setTitle(R.string.text_battery_definition);

        nameField = (EditText) findViewById(R.id.battery_name);
        if (nameField != null) {
            nameField.selectAll();
            nameField.setText(battery.name);
        }
        capacityField = (EditText) findViewById(R.id.battery_capacity);
        if (capacityField != null) {
            capacityField.setText(String.valueOf(battery.capacity));
        }

        // Seeded before the controls are wired so that pressing OK without touching either control
        // keeps the item's existing color.
        selectedColor = battery.color;
        colorWheel = (lib3c_color_view) findViewById(R.id.color_wheel);
        colorGradient = (lib3c_color_gradient) findViewById(R.id.color_gradient);
        colorWheel.setOnColorChangeUpdater(this::onWheelColorChanged);
        colorGradient.setOnColorChangeUpdater(this::onGradientColorChanged);
        colorGradient.setInitialColor(battery.color);
        colorWheel.setInitialColor(battery.color);

        View cancel = findViewById(R.id.button_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(this::onCancelClick);
        }
        View ok = findViewById(R.id.button_ok);
        if (ok != null) {
            ok.setOnClickListener(this::onOkClick);
        }
    }

    @Override
    public void show() {
        // Asks for the soft keyboard to appear with the dialog; getWindow can return null, hence
        // the check before use.
        Window window = getWindow();
        if (window != null)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        super.show();
    }

    public interface OnSaveListener {
        void onSave(ListItem item);
    }
}
