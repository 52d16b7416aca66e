package app.battery;

import android.content.Context;

import app.core.DisplayUtil;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;

/**
 * The battery capacities the wizard's capacity page starts from: the one in use, the one the
 * kernel (or firmware) gives (0 when unknown), and whether the user's value is kept in the
 * override setting rather than in the capacity setting.
 */
public final class BatteryStatsSnapshot {
    public int capacity;
    public int kernelCapacity;
    public boolean usesOverride;

    public static BatteryStatsSnapshot load(Context context) {
        BatteryStatsSnapshot snapshot = new BatteryStatsSnapshot();
        if (at_battery_receiver.designCapacity == -1)
            at_battery_receiver.loadDeviceProfile(context);
        snapshot.kernelCapacity = Math.max(at_battery_receiver.designCapacity, 0);
        snapshot.usesOverride = !"0".equals(DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_OVERRIDECAPACITY), "0", false));
        snapshot.capacity = at_battery_receiver.loadCapacity(context);
        return snapshot;
    }
}
