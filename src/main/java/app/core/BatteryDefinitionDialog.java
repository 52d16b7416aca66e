/*
 * Fills the layout's name and capacity fields and two color pickers from the given Battery, and
 * keeps its starting color in initialColor. It wires the pickers and the cancel and OK buttons to
 * ColorChangeHandler and ButtonClickHandler objects, each given this dialog and a selector of 0 or
 * 1.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import ccc71.bmw.R;

import lib3c.ui.widgets.lib3c_color_gradient;
import lib3c.ui.widgets.lib3c_color_view;

/**
 * Dialog for editing a battery's name, capacity and color.
 */
public final class BatteryDefinitionDialog extends BaseDialog {
    public final Battery battery;
    public BatteryHolder batteryHolder;
    public EditText nameInput;
    public EditText capacityInput;
    public int initialColor = 0;
    public lib3c_color_view colorWheel;
    public lib3c_color_gradient colorGradient;

    /**
     * @param activity Parent Activity in which to display dialog.
     * @param battery The battery to show
     */
    public BatteryDefinitionDialog(Activity activity, Battery battery) {
        super(activity);
        this.battery = battery;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        this.setContentView(R.layout.at_battery_definition);
        this.setTitle(R.string.text_battery_definition);
        this.nameInput = (EditText) this.findViewById(R.id.battery_name);
        Battery battery = this.battery;
        if (this.nameInput != null) {
            this.nameInput.selectAll();
            this.nameInput.setText(battery.name);
        }

        this.capacityInput = (EditText) this.findViewById(R.id.battery_capacity);
        if (this.capacityInput != null) {
            this.capacityInput.setText(String.valueOf(battery.capacity));
        }

        // initialColor records the color as loaded, before either picker's listener can run.
        this.initialColor = battery.color;
        this.colorWheel = (lib3c_color_view) this.findViewById(R.id.color_wheel);
        this.colorGradient = (lib3c_color_gradient) this.findViewById(R.id.color_gradient);
        // Listeners are attached before the starting colors are set, so any callback that
        // setInitialColor makes reaches the handlers.
        this.colorWheel.setOnColorChangeUpdater(new ColorChangeHandler(this, 0));
        this.colorGradient.setOnColorChangeUpdater(new ColorChangeHandler(this, 1));
        this.colorGradient.setInitialColor(battery.color);
        this.colorWheel.setInitialColor(battery.color);
        View cancelButton = this.findViewById(R.id.button_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new ButtonClickHandler(this, 0));
        }

        View okButton = this.findViewById(R.id.button_ok);
        if (okButton != null) {
            okButton.setOnClickListener(new ButtonClickHandler(this, 1));
        }

    }

    @Override
    public final void show() {
        Window window = this.getWindow();
        if (window != null) {
            // 4 is SOFT_INPUT_STATE_VISIBLE, which asks for the soft keyboard when the window
            // gains focus. It is set before super.show() so it applies to this showing.
            window.setSoftInputMode(4);
        }

        super.show();
    }

}
