/*
 * Turns the health code last stored in at_battery_receiver into a localized label. The item's
 * percent is the battery level from the same receiver, so a gauge shows the charge while the text
 * shows the health.
 */
package app.core;

import android.content.Context;
import android.os.BatteryManager;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;

/**
 * Health of the battery as the system reports it (data id 30).
 */
public class BatteryHealthWidget extends BatteryCard {
    public BatteryHealthWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    @Override
    public String getValueText() {
        int res;
        switch (at_battery_receiver.health) {
            // an unknown health reads as good
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
            case BatteryManager.BATTERY_HEALTH_GOOD:
                res = R.string.battery_health_good;
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                res = R.string.battery_health_overheat;
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                res = R.string.battery_health_dead;
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                res = R.string.battery_health_over_voltage;
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                res = R.string.battery_health_unspecified;
                break;
            // Codes without a case here, such as BatteryManager's cold health, get the generic
            // unknown text, unlike BATTERY_HEALTH_UNKNOWN above.
            default:
                res = R.string.text_unknown;
        }
        // The label is looked up again on each call from the current static health value; nothing
        // is cached.
        return this.context.getString(res);
    }

    @Override
    public int getPercent() {
        return at_battery_receiver.level;
    }
}
