package app.core;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import ccc71.bmw.R;

/**
 * Dialogs the manage batteries dialog opens from its buttons.
 */
public final class Base64Util {

    /**
     * Asks for the capacity (mAh) of the battery, offering the one it uses, else the given
     * capacity (the monitor's when the manage dialog got none). The percent the manage dialog was
     * opened with plays no part in the capacity.
     */
    public static void showCapacityDialog(Activity activity, Object listener, BatteryInfo monitor, Battery battery, int capacity, int percent) {
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setSingleLine(true);
        input.setText(String.valueOf(battery != null && battery.capacity > 0 ? battery.capacity : capacity));

        AlertBuilder builder = new AlertBuilder(activity);
        builder.withTitle(R.string.prefs_title_capacity);
        builder.withView(input);
        builder.withPositive(android.R.string.ok, new CapacitySetListener(activity, listener, monitor, battery, input));
        builder.withNegative(android.R.string.cancel, null);
        builder.show();
    }
}
