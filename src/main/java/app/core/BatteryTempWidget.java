package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;

/**
 * Battery temperature item (data id 17). Its level is the temperature in degrees Celsius, so the
 * level bars and overlay lines read it reversed: hot is low.
 */
public class BatteryTempWidget extends BatteryCard {
    public BatteryTempWidget(Context context, ProfileCache profileCache) {
        super(context, profileCache);
    }

    @Override
    public String getValueText() {
        // at_battery_receiver keeps degrees Celsius; the formatter takes tenths
        return DisplayUtil.formatTemperature(this.context, (int) (at_battery_receiver.temperature * 10));
    }

    @Override
    public int getPercent() {
        int celsius = Math.round(at_battery_receiver.temperature);
        return Math.max(0, Math.min(100, celsius));
    }

    @Override
    public int getIconResId() {
        return R.drawable.device_access_battery;
    }
}
