package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

/**
 * Power drawn from or fed to the battery (data id 16): voltage times current, in mW or W.
 */
public class BatteryMilliwattWidget extends BatteryCard {
    public BatteryMilliwattWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    private static int getMilliwatts() {
        return BatteryUiUtils.halveIfLarge(at_battery_receiver.voltage) * at_mA_receiver.batteryCurrent / 1000;
    }

    @Override
    public String getValueText() {
        int power = getMilliwatts();
        return (power > 0 ? "+" : "") + FormatUtils.formatWithSuffix(power, "W");
    }

    @Override
    public int getPercent() {
        // the share of the battery's energy (capacity at the voltage) used or gained per hour
        int energy = at_battery_receiver.capacity * BatteryUiUtils.halveIfLarge(at_battery_receiver.voltage) / 1000;
        return energy <= 0 ? 0 : Math.min(100, Math.abs(getMilliwatts()) * 100 / energy);
    }
}
