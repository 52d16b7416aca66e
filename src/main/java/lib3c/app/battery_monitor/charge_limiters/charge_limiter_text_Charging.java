/*
 * Implements charging control by writing the text "Discharging" to the base class's path to stop
 * charging and "Charging" to resume it.
 */
package lib3c.app.battery_monitor.charge_limiters;

import app.core.ChargeLimiter;

import lib3c.lib3c_root;

public class charge_limiter_text_Charging extends ChargeLimiter {

    public charge_limiter_text_Charging(String path) {
        super(path);
    }

    @Override
    public final void disableCharging() {
        lib3c_root.write("Discharging", path);
    }

    @Override
    public final void enableCharging() {
        lib3c_root.write("Charging", path);
    }
}
