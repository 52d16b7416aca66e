package app.core;

import lib3c.battery.utils.ccc71_bs_wl;

/**
 * A row of the battery stats list: the package it belongs to and its stats entry.
 */
public final class ComponentUsage {
    public String packageName;
    public ccc71_bs_wl entry;
    // The baseline entry, the text color and the icon BatteryStatsAdapter shows the row with
    public ccc71_bs_wl batteryStats;
    public int sortOrder;
    public android.graphics.drawable.Drawable icon;
}
