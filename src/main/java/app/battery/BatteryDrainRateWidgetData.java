/*
 * Widget value showing how fast the battery level changed per hour since the battery source's
 * reference point, as tenths with a /h suffix.
 */
package app.battery;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

import lib3c.widgets.data.lib3c_widget_config;

public final class BatteryDrainRateWidgetData extends BaseWidgetData {
   public BatteryDrainRateWidgetData(Context context, lib3c_widget_config data) {
      super(context, data);
      battery_source.enable(2);
   }

   @Override
   public final String getDataString() {
      long uptime = BatteryDataTypes.getTime();
      BatteryReference bed = battery_source.bed;
      long drainTime = uptime - bed.time;
      // Level change times 3600000 over elapsed time, times 10: a drop of 5 over 1800000 gives
      // -100 tenths.
      int drainPerHour = Math.round(((float) at_battery_receiver.batteryLevel - bed.level) * 3600000.0f / drainTime * 10.0f);

      return DateFormatter.formatTenths(drainPerHour) + "/h";
   }

   @Override
   public final boolean isInteger() {
      return false;
   }

   @Override
   public final boolean isScalable() {
      return false;
   }
}
