/*
 * Implements charging control by writing the text "disabled" to the base class's path to stop
 * charging and "enabled" to resume it.
 */
package lib3c.app.battery_monitor.charge_limiters;

import app.core.ChargeLimiter;

import lib3c.lib3c_root;

public class charge_limiter_text_enabled extends ChargeLimiter {

    public charge_limiter_text_enabled(String path) {
        super(path);
    }

    @Override
    public final void disableCharging() {
        lib3c_root.write("disabled", path);
    }

    @Override
    public final void enableCharging() {
        lib3c_root.write("enabled", path);
    }
}
