/*
 * Serializable holder for a battery entry's label, level, count and state objects. state starts as
 * a new instance and batteryState starts null.
 */
package app.battery;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

import lib3c.battery.utils.ccc71_bs_wl;

public final class BatteryStateHolder implements Serializable {
    /**
     * The icon is transient, so a deserialized holder has a null icon.
     */
    public transient Drawable icon;
    public String label;
    public int level;
    public int count;
    public ccc71_bs_wl state;
    public ccc71_bs_wl batteryState;

    public BatteryStateHolder() {
        this.state = new ccc71_bs_wl();
    }
}
