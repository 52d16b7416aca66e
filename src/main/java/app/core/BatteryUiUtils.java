package app.core;

import android.content.Context;

/**
 * The battery display helpers under the name their callers use; they are kept in LimbMath.
 */
public abstract class BatteryUiUtils extends LimbMath {
    /** The split-install component, made on the first language load. */
    public static PrefsComponent instance;

    /** Millivolts to volts, after the same halving of large readings as halveIfLarge. */
    public static float toVolts(int mv) {
        return halveIfLarge(mv) / 1000f;
    }

    /**
     * The current sampling interval in seconds: positive samples always, negative only while
     * plugged in, zero not at all.
     */
    public static int getCurrentInterval(Context context) {
        return getMaMonitoringInterval(context);
    }
}
