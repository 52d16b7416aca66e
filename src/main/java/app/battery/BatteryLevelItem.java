/*
 * Shows battery temperature as a meter level. Each getter reads the shared
 * at_battery_receiver.temperature value afresh, and formatting uses a precision fetched once from
 * Preferences at construction.
 */
package app.battery;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

public class BatteryLevelItem extends BatteryMeter {
    public int precision;

    public BatteryLevelItem(Context context, ColorDataSource dataSource) {
        super(context, dataSource);
        this.precision = Preferences.getTemperaturePrecision(this.context);
    }

    @Override
    public int getLevelPercent() {
        // map 15..60 to 0-100%
        int percent = ((int) at_battery_receiver.temperature - 15) * 100 / 45;
        // Temperature is truncated before scaling, then clamped. 37.9 gives (37-15)*100/45 =
        // 48, below 15 gives 0, and above 60 gives 100.
        return Math.max(0, Math.min(100, percent));
    }

    @Override
    public int getLevelTenths() {
        // The level is kept in tenths of a degree and truncated: 37.96 gives 379, and formatLevel
        // divides by 10 to turn that back into 37.9.
        return (int) (10.0f * at_battery_receiver.temperature);
    }

    @Override
    public String getLevelText() {
        return Preferences.formatTemperature(this.precision, at_battery_receiver.temperature);
    }

    @Override
    public String formatLevel(int level) {
        return Preferences.formatTemperature(this.precision, level / 10.0f);
    }

    @Override
    public boolean isLevelTracked() {
        return true;
    }
}
