package app.core;

import android.content.Context;

import java.util.HashMap;

import lib3c.lib3c_root;

/**
 * A pool of battery-stats helpers shared by the data items of the widgets and overlays: the items
 * of one pool share one helper, kept in map under the pool's key while any item holds it.
 */
public final class IntComparator {
    public final int kind;
    public final HashMap<String, BatteryStatsHelper> map = new HashMap<>();
    // how many items hold the helper
    private int users;

    public IntComparator(int kind) {
        this.kind = kind;
    }

    /** The pool's helper, made on first use; each call must be matched by a release. */
    public synchronized BatteryStatsHelper acquire() {
        String key = String.valueOf(kind);
        BatteryStatsHelper helper = map.get(key);
        if (helper == null) {
            helper = new BatteryStatsHelper();
            helper.label = key;
            map.put(key, helper);
        }
        users++;
        return helper;
    }

    /** Gives the helper back; the pool drops it once no item holds it. */
    public synchronized void release(BatteryStatsHelper helper) {
        if (helper == null || users == 0) {
            return;
        }
        if (--users == 0) {
            map.remove(helper.label);
        }
    }

    /** Reads the values of the pool's helpers again. */
    public synchronized void refresh() {
        Context context = lib3c_root.getAppContext();
        for (BatteryStatsHelper helper : map.values()) {
            helper.refresh(context);
        }
    }

    /** Lets the helpers fetch the stats again at their next refresh instead of waiting out the minute. */
    public synchronized void reset() {
        for (BatteryStatsHelper helper : map.values()) {
            helper.lastUpdate = 0;
        }
    }
}
