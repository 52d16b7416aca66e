package app.core;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;

import lib3c.battery.lib3c_apps_stats;

/**
 * Widget data for battery current in mA (data id 37, average since unplugged). It borrows a stats
 * helper from the widget's pool (BatteryCard), which returns it in finalize.
 */
public final class AverageMilliampWidget extends BatteryCard {

    public int lastCurrent;

    public AverageMilliampWidget(Context ctx, ProfileCache c) {
        super(ctx, c);
        if (statsHandle != null) {
            statsHandle.onStatusChanged(1);
        }
    }

    @Override
    public final boolean isInteger() {
        return false;
    }

    @Override
    public final int getColor() {
        // The colour reflects the value from the last getValueText call: zero gives the text
        // colour, negative the discharge colour, positive the charge colour.
        if (lastCurrent == 0) return profileCache.textColor;
        if (lastCurrent < 0) return profileCache.dischargeColor;
        else return profileCache.chargeColor;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final int getIconMaterial(boolean dark_background) {
        if (dark_background) return R.drawable.device_access_battery_light;
        else return R.drawable.device_access_battery;
    }

    @Override
    public final String getValueText() {
        if (statsHandle == null) {
            lastCurrent = 0;
            return this.context.getString(R.string.text_n_a);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lib3c_apps_stats stats = statsHandle.appsStats;
            // The stats service's summary holds the discharge (uid) and the period's time in
            // microseconds (screenOffTime); / 1000 converts it to milliseconds. A zero time makes
            // the float rate infinite or NaN, which casts to Integer.MAX_VALUE or 0.
            float rate = stats.uid * 3.6E06F / (stats.screenOffTime / 1000.0F);
            // capacity scales the rate as a percentage, so a rate of 50 with capacity 3000 gives
            // 1500 mA.
            lastCurrent = (int) (rate * at_battery_receiver.capacity / 100.0F);
            return lastCurrent + "mA";
        }
        int screenOn = statsHandle.statsCollector.getScreenOnDischarge();
        // The discharge sum is negated, so discharging reads as negative current.
        float milliamp = (long) -(statsHandle.statsCollector.getScreenOffDischarge() + screenOn);
        // elapsedRealtime is in milliseconds and is multiplied by 1000 to pass microseconds. The
        // float division below means a zero time never throws.
        long tim_since_load = statsHandle.statsCollector.getRealtime(0, SystemClock.elapsedRealtime() * 1000L) / 1000L;

        lastCurrent = (int) (milliamp * 3.6E06F / tim_since_load * at_battery_receiver.capacity / 100.0F);

        return lastCurrent + "mA";
    }
}
