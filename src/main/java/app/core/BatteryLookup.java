package app.core;

import android.content.Context;

/**
 * The battery in use, as the community requests describe it: its saved row, its model name and
 * its rated capacity.
 */
public final class BatteryLookup {
    /** The battery's name, which names its model. */
    public String model;

    /** The saved battery in use, null when none is saved. */
    public static Battery findBattery(Context context) {
        BatteryDb db = new BatteryDb(context, 1);
        Battery battery = db.getBatteryCount() != 0 ? db.getBattery(BatteryDb.getCurrentBattery()) : null;
        db.close();
        return battery;
    }

    public static BatteryLookup loadInfo(Context context, Battery battery) {
        BatteryLookup info = new BatteryLookup();
        info.model = battery.name;
        return info;
    }

    /** The rated capacity (mAh): the battery's own, else the one the device reports. */
    public static int getCapacity(Context context, Battery battery) {
        if (battery.originalMah > 0) {
            return battery.originalMah;
        }
        return BatteryInfo.getBatteryCapacity(context);
    }
}
