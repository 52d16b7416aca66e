/*
 * Widget statistic that shows a duration read from a battery stats helper. The helper comes from
 * BatteryStatsProvider at construction and goes back to it in finalize, so every acquire has a
 * matching release. On Android P and later the apps stats duration is shown; before P the stats
 * collector's realtime is queried instead.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

public class UptimeStatistic extends IconTheme {

	public final BatteryStatsHelper sensor;

	public UptimeStatistic(Context c, WidgetData appWidgetId) {
		super(c, appWidgetId);
		
		// get the battery stats helper
		sensor = BatteryStatsProvider.instance.acquire();
		sensor.onStatusChanged(1);
	}
	
	@Override
	public void finalize() throws Throwable {
		super.finalize();

		// release the stats helper
		BatteryStatsProvider.instance.release(sensor);
	}

	@Override
	public String getDisplayValue() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// The stored duration is divided by 1000 once before formatting.
			return FormatUtils.formatDuration(sensor.appsStats.duration / 1000L);
		}
		else {
			// elapsedRealtime in milliseconds is scaled by 1000 before the call, and the result is
			// divided by 1000 here and again below: a result of 7,200,000,000 formats as 7200.
			long screenOnTime = sensor.statsCollector.getRealtime(0, SystemClock.elapsedRealtime() * 1000) / 1000;
			return FormatUtils.formatDuration(screenOnTime / 1000);
		}
	}
}
