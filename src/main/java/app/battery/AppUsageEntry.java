/*
 * Serializable record of one app's usage by uid, user and package; the icon field is transient, so
 * serialization skips it.
 */
package app.battery;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

import lib3c.battery.utils.ccc71_bs_wl;

public class AppUsageEntry implements Serializable {
    public int uid;
    public int userId;
    public String packageName;
    public ccc71_bs_wl stats;
    public ccc71_bs_wl totalStats = new ccc71_bs_wl();
    public transient Drawable icon;
}
