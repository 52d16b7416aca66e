/*
 * Runs one of several jobs chosen by taskId: doInBackground does the work and onPostExecute does
 * the follow-up for the same id. Ids 0 and 3 build a DeviceReport through NetUtils and pass it to
 * NetUtils.enrollAndReport; id 3 does so only when communityShare is set and the report is not a
 * recent repeat. Id 1 records battery current and reschedules its alarm, 4 clears the cached
 * AppPaths directories and reinitializes them, and 2 does nothing in the background. Any other id,
 * including the 5 set by the widgets-activity constructor, updates all widgets.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;
import ccc71.at.widgets.at_widget_data_1x1;

import lib3c.indicators.widgets.ccc71_overlay_system;
import lib3c.service.screen.lib3c_screen_receiver;
import lib3c.services.lib3c_ui_receiver;
import lib3c.ui.activities.lib3c_activity_control;
import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.lib3c_widgets_activity;

public final class BackgroundTask extends AsyncTaskBase
{
	public final int taskId;
	public final Context context;

	public BackgroundTask(Context context, int taskId)
	{
		this.taskId = taskId;
		this.context = context;
	}
	/**
	 * The receiver argument is not kept; this constructor only selects task 1.
	 */
	public BackgroundTask(at_mA_receiver receiver, Context context) {
		taskId = 1;
		this.context = context;
	}
	public BackgroundTask(lib3c_widgets_activity activity) {
		taskId = 5;
		this.context = activity.getApplicationContext();
	}

	@Override // From AsyncTaskBase
	public final Object doInBackground(Object[] params) {
		int taskId = this.taskId;
		Context context = this.context;

		switch (taskId) {
		default:
			Void[] widgetParams = (Void[]) params;
			int widgetDefaultCode = at_widget_data_1x1.defaultCode;
			lib3c_widget_base.updateWidgets(this.context, null, false, false, false, null);
			return null;
		case 1:
			Void[] recordParams = (Void[]) params;
			at_mA_receiver.updateConsumption();
			// The alarm is rescheduled before history is stored, so the next run is set up even
			// when no battery receiver exists.
			at_mA_receiver.scheduleAlarm(context, at_mA_receiver.delay);
			at_battery_receiver battRx = at_battery_receiver.receiver;
			if (battRx != null) {
				battRx.storeHistory(context, true);
			} else {
				Log.e("3c.app.bm", "Cannot record mA state - no receiver");
			}

			return null;
		case 0:
			Void[] reportParams = (Void[]) params;
			DeviceReport reportInfo = NetUtils.collectReport(context);
			if (reportInfo != null) {
				NetUtils.enrollAndReport(context, reportInfo);
			}

			return null;
		case 3:
			Void[] shareParams = (Void[]) params;
			AppPaths.init(context);
			if (AppPaths.getPrefs().getBoolean("communityShare", false)) {
				DeviceReport shareInfo = NetUtils.collectReport(context);
				if (shareInfo != null) {
					String shareKey = shareInfo.fingerprint();
					if (AppPaths.getPrefs().getBoolean("communityShare", false)) {
						PrefsStore prefs = AppPaths.getPrefs();
						// skip if the same report was already sent within the last week
						if (shareKey.equals(prefs.getString("communityLastSent.p", "", false))) {
							long timeKey = prefs.getLong("communityLastSentAt.p", 0L);
							// 604800000 ms is 7 × 24 × 3600 × 1000. A stored time of 0 or less
							// never causes a skip.
							if (timeKey > 0L && System.currentTimeMillis() - timeKey < 604800000L) {
								return null;
							}
						}

						NetUtils.enrollAndReport(context, shareInfo);
					}
				}
			}

			return null;
		case 4:
			Void[] resetParams = (Void[]) params;
			// All ten cached directories are nulled and the shortcuts emptied before
			// AppPaths.init(context) runs again, so that call starts from no stored directories.
			AppPaths.dataDir = null;
			AppPaths.cacheDir = null;
			AppPaths.filesDir = null;
			AppPaths.externalDir = null;
			AppPaths.backupDir = null;
			AppPaths.logDir = null;
			AppPaths.tempDir = null;
			AppPaths.exportDir = null;
			AppPaths.libDir = null;
			AppPaths.rootDir = null;
			ThemeHelper.shortcuts = new ItemDescriptor[0];
			AppPaths.init(context);
			return null;
		case 2:
			Void[] idleParams = (Void[]) params;
			return null;
		}
	}

	@Override
	public final void onPostExecute(Object result) {
		int taskId = this.taskId;
		Context context = this.context;

		switch (taskId) {
		default:
			Void defaultResult = (Void) result;
			return;
		case 0:
			Void reportResult = (Void) result;
			return;
		case 1:
			Void recordResult = (Void) result;
			// Nothing is refreshed unless the current reading differs from the last shown one.
			// With the screen off, only notifications update (when updateWhileScreenOff is set)
			// and shownValue is left unchanged, so the next run with the screen on still sees the
			// difference.
			if (at_mA_receiver.shownValue != at_mA_receiver.batteryCurrent) {
				if (lib3c_screen_receiver.screenOn) {
					at_battery_receiver.updateNotifications(context);
					lib3c_widget_base.updateBatteryWidgets(context);
					if (at_battery_receiver.receiver != null) {
						new IndicatorsTask(context, 1).execute();
					}

					at_mA_receiver.shownValue = at_mA_receiver.batteryCurrent;
					lib3c_ui_receiver.broadcastIfRegistered(context, "ccc71.at.refresh.battery");
				} else if (at_mA_receiver.updateWhileScreenOff) {
					at_battery_receiver.updateNotifications(context);
				}
			}

			return;
		case 2:
			Void overlayResult = (Void) result;
			if (Settings.canDrawOverlays(context)
					&& PackageStore.topView != null) {
				IntComparator overlayOrder = ccc71_overlay_system.DEFAULT_ORDER;
				new IndicatorsTask(context, 1).execute();
			}

			return;
		case 3:
			Void shareResult = (Void) result;
			return;
		case 4:
			Void resetResult = (Void) result;
			lib3c_activity_control.recreateActivities();
			// new Handler() binds to the calling thread's Looper; after 100 ms a ContextRunnable
			// with id 5 is posted to it.
			new Handler().postDelayed(new ContextRunnable(context, 5), 100L);
		}

	}
}
