/*
 * Derives the pad battery's power from the shared voltage and pad current fields of the two
 * receivers, shows it with a sign, and uses its share of the pad's full energy as the level; the
 * card is offered only while a pad is present.
 */
package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

/**
 * Power drawn from or fed to the second (pad) battery (data id 104), in mW or W.
 */
public class SecondBatteryMilliwattWidget extends BatteryCard {
    public SecondBatteryMilliwattWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    /**
     * mV times mA over 1000 gives mW, for example 4000 × 500 / 1000 = 2000.
     */
    private static int getMilliwatts() {
        return BatteryUiUtils.halveIfLarge(at_battery_receiver.voltage) * at_mA_receiver.padCurrent / 1000;
    }

    @Override
    public String getValueText() {
        int power = getMilliwatts();
        return (power > 0 ? "+" : "") + FormatUtils.formatWithSuffix(power, "W");
    }

    @Override
    public int getPercent() {
        // Full energy is the capacity times voltage over 1000, for example 3000 × 4000 / 1000 =
        // 12000. The level is then 2000 × 100 / 12000 = 16, capped at 100, or 0 when the energy is
        // not positive.
        int energy = at_battery_receiver.secondCapacity * BatteryUiUtils.halveIfLarge(at_battery_receiver.voltage) / 1000;
        return energy <= 0 ? 0 : Math.min(100, Math.abs(getMilliwatts()) * 100 / energy);
    }

    @Override
    public boolean isAvailable() {
        return at_battery_receiver.hasPad;
    }
}
