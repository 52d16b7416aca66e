package app.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.io.File;

/**
 * What the device's battery reports, read from the sticky battery broadcast and BatteryManager.
 */
public final class BatterySupport {
    private static Intent batteryIntent(Context context) {
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static boolean isMilliampsSupported(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (manager == null) {
            return false;
        }
        int current = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        return current != 0 && current != Integer.MIN_VALUE;
    }

    public static boolean isVoltageSupported(Context context) {
        Intent intent = batteryIntent(context);
        return intent != null && intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) > 0;
    }

    public static boolean isTemperatureSupported(Context context) {
        Intent intent = batteryIntent(context);
        return intent != null && intent.hasExtra(BatteryManager.EXTRA_TEMPERATURE);
    }

    /** Split graphs need both a current and a voltage reading. */
    public static boolean isSplitSupported(Context context) {
        return isMilliampsSupported(context) && isVoltageSupported(context);
    }

    public static boolean isPlugSupported(Context context) {
        Intent intent = batteryIntent(context);
        return intent != null && intent.hasExtra(BatteryManager.EXTRA_PLUGGED);
    }

    /** Markers are placed on plug changes, so they need the plug state. */
    public static boolean isMarkersSupported(Context context) {
        return isPlugSupported(context);
    }

    /** A charge limiter works when the control file it writes exists. */
    public static ConstantState forLimiter(String controlFile) {
        return controlFile != null && new File(controlFile).exists() ? UiUtils.trueState : UiUtils.falseState;
    }
}
