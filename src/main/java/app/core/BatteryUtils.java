package app.core;

import java.io.File;

/**
 * The name the receivers and settings give BatteryStats, whose static helpers (settings,
 * estimates, charge limiters) they call.
 */
public abstract class BatteryUtils extends BatteryStats {

    /** Battery values are read from the kernel's power_supply files when the app can read them. */
    public static boolean useSysfs(android.content.Context context) {
        return new File("/sys/class/power_supply/battery").canRead();
    }
}
