/*
 * Implements charging control by writing "1" to the base class's path to stop charging and "0" to
 * resume it.
 */
package lib3c.app.battery_monitor.charge_limiters;

import app.core.ChargeLimiter;

import lib3c.lib3c_root;

public class charge_limiter_reverse extends ChargeLimiter {

    public charge_limiter_reverse(String path) {
        super(path);
    }

    @Override
    public final void disableCharging() {
        lib3c_root.write("1", path);
    }

    @Override
    public final void enableCharging() {
        lib3c_root.write("0", path);
    }
}
