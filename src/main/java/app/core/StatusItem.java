/*
 * Serializable record of a code, sort order, name and two stats objects; the icon is transient, so
 * it is lost when the record is serialized.
 */
package app.core;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

import lib3c.battery.utils.ccc71_bs_wl;

public final class StatusItem implements Serializable {
    public int code;
    public int sortOrder;
    public String name;

    public transient Drawable icon;

    public ccc71_bs_wl stats = new ccc71_bs_wl();

    public ccc71_bs_wl batteryStats;

}
