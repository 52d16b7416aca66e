package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

/**
 * Reads the battery's state for a community report: the profile from the battery broadcast and
 * BatteryManager, the current level and the charge current.
 */
public final class DeviceProbe {
    public int level;
    public int currentMa;

    /** The device's battery profile, or null when the battery broadcast is not available. */
    public static DeviceProfile detect(Context context) {
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null || !battery.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true)) {
            return null;
        }
        DeviceProfile profile = new DeviceProfile();
        profile.technology = battery.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        profile.health = battery.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        profile.plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            profile.cycles = battery.getIntExtra(BatteryManager.EXTRA_CYCLE_COUNT, -1);
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (manager != null) {
            int counterUah = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            if (counterUah > 0 && counterUah != Integer.MIN_VALUE) {
                profile.chargeCounterMah = counterUah / 1000;
                // The counter holds the charge left; at level l of scale s the full capacity is
                // counter * s / l.
                if (level > 0 && scale > 0) {
                    profile.capacityMah = (int) ((long) profile.chargeCounterMah * scale / level);
                }
            }
        }
        return profile;
    }

    /** The level (percent) and charge current (mA, 0 when unknown) now. */
    public static DeviceProbe probe(Context context, DeviceProfile profile) {
        DeviceProbe probe = new DeviceProbe();
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            probe.level = level >= 0 && scale > 0 ? level * 100 / scale : -1;
        }
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (manager != null) {
            int currentUa = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            if (currentUa != Integer.MIN_VALUE) {
                probe.currentMa = currentUa / 1000;
            }
        }
        return probe;
    }

    /**
     * How much of the profile the device could report, 0 to 3: a measured capacity, a cycle count
     * and a known health each add one.
     */
    public static int rank(Context context, DeviceProfile profile) {
        int rank = 0;
        if (profile.capacityMah > 0) {
            rank++;
        }
        if (profile.cycles >= 0) {
            rank++;
        }
        if (profile.health != 0 && profile.health != BatteryManager.BATTERY_HEALTH_UNKNOWN) {
            rank++;
        }
        return rank;
    }
}
