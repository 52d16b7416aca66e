package app.core;

import android.content.Context;
import android.os.BatteryManager;

/**
 * The app's settings under the name its callers use; they are kept in DisplayUtil.
 */
public class lib3c_app extends DisplayUtil {

    /** True when the device reports the battery current, which monitoring in mA needs. */
    public static boolean isMonitoringSupported(Context ctx) {
        BatteryManager bm = (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
        return bm != null && bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) != Integer.MIN_VALUE;
    }
}
