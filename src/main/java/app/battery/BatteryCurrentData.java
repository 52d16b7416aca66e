package app.battery;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.widgets.sources.lib3c_data_source_battery;
import ccc71.bmw.R;

import lib3c.battery.lib3c_apps_stats;
import lib3c.widgets.data.lib3c_widget_config;
import lib3c.widgets.data.lib3c_widget_data;

/**
 * Widget data for battery current in mA. It allocates a battery source from the widget config and
 * releases it in finalize.
 */
public final class BatteryCurrentData extends lib3c_widget_data {
    public final lib3c_data_source_battery source;

    public int lastCurrent;

    public BatteryCurrentData(Context ctx, lib3c_widget_config c) {
        super(ctx, c);
        source = (lib3c_data_source_battery) widget_config.sources.allocate(lib3c_data_source_battery.class);
        source.enable(1);
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        widget_config.sources.release(source);
    }

    @Override
    public final boolean isInteger() {
        return false;
    }

    @Override
    public final boolean isScalable() {
        return false;
    }

    @Override
    public final int getColor() {
        // The colour reflects the value from the last getDataString call: zero gives the text
        // colour, negative the discharge colour, positive the charge colour.
        if (lastCurrent == 0) return widget_config.text_color;
        if (lastCurrent < 0) return widget_config.discharge_color;
        else return widget_config.charge_color;
    }

    @Override
    public final int getIconMaterial(boolean dark_background) {
        if (dark_background) return R.drawable.device_access_battery_light;
        else return R.drawable.device_access_battery;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final String getDataString() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lib3c_apps_stats stats = source.batt_stats_28;
            // durationUs / 1000 converts microseconds to milliseconds. A zero duration makes the
            // float rate infinite or NaN, which casts to Integer.MAX_VALUE or 0.
            float rate = stats.charge * 3.6E06F / (stats.durationUs / 1000.0F);
            // capacity scales the rate as a percentage, so a rate of 50 with capacity 3000 gives
            // 1500 mA.
            lastCurrent = (int) (rate * at_battery_receiver.capacity / 100.0F);
            return StringUtils.appendUnit(new StringBuilder(), lastCurrent, "mA");
        }
        int screenOn = source.batt_stats.getScreenOnDischarge();
        // The discharge sum is negated, so discharging reads as negative current.
        float milliamp = (long) -(source.batt_stats.getScreenOffDischarge() + screenOn);
        // elapsedRealtime is in milliseconds and is multiplied by 1000 to pass microseconds. The
        // float division below means a zero time never throws.
        long tim_since_load = source.batt_stats.computeRealtime(0, SystemClock.elapsedRealtime() * 1000L) / 1000L;

        lastCurrent = (int) (milliamp * 3.6E06F / tim_since_load * at_battery_receiver.capacity / 100.0F);

        return StringUtils.appendUnit(new StringBuilder(), lastCurrent, "mA");
    }
}
