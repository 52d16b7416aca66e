/*
 * Widget value showing an elapsed battery time as a formatted duration, read from a battery data
 * source taken from the widget config's shared source pool on creation and released in finalize.
 */
package app.battery;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import ccc71.at.widgets.sources.lib3c_data_source_battery;

import lib3c.widgets.data.lib3c_widget_config;
import lib3c.widgets.data.lib3c_widget_data;

public final class BatteryWidgetData extends lib3c_widget_data {
   public final lib3c_data_source_battery battery_source;

   public BatteryWidgetData(Context context, lib3c_widget_config data) {
      super(context, data);
      // Allocated by class from the config's source pool and enabled with 1.
      battery_source = (lib3c_data_source_battery) widget_config.sources.allocate(lib3c_data_source_battery.class);
      battery_source.enable(1);
   }

   @Override
   public final void finalize() throws Throwable {
      super.finalize();
      widget_config.sources.release(battery_source);
   }

   @Override
   public final String getDataString() {
      // Android P and later divide elapsedTime by 1000; older versions query getElapsedTime with
      // the current uptime multiplied by 1000 and divide the result by 1000 twice.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
         return DateFormatter.formatDuration(battery_source.batt_stats_28.elapsedTime / 1000L);
      }
      else {
         return DateFormatter.formatDuration(battery_source.batt_stats.getElapsedTime(0, SystemClock.elapsedRealtime() * 1000L) / 1000L / 1000L);
      }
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
