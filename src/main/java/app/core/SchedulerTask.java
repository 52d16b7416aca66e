/*
 * Runs one maintenance job on a worker thread, chosen by mode. Mode 0 refreshes and mode 1 reloads
 * the battery service settings through a temporary BatteryMonitor connection. Mode 2 updates
 * BatteryMonitor and mode 3 runs boot-service shutdown cleanup. Mode 4 rebuilds the task alarm
 * from the stored cleanup schedules, and every other mode starts the widget scheduler. Each
 * constructor sets its fields before calling start(), so runTask sees them, and callers must not
 * start it again.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import lib3c.service.boot.lib3c_boot_service;
import lib3c.service.tasker.lib3c_task_receiver;
import lib3c.widgets.lib3c_widgets_scheduler;

public final class SchedulerTask extends WorkerThread {
	public final Context context;
	public final int mode;

	/**
	 * Defaults to mode 3, the shutdown cleanup.
	 */
	public SchedulerTask(Context context) {
		super(10, null);
		this.mode = 3;
		this.context = context;
		start();
	}

	public SchedulerTask(Context context, int mode) {
		super();
		this.mode = mode;
		this.context = context;
		start();
	}

	@Override
	public final void runTask() {
		switch (this.mode) {
			case 0: {
				BatteryMonitor monitor = BatteryMonitor.connect(this.context);
				try {
					if (monitor != null && monitor.service != null) {
						monitor.service.refreshSettings();
					}
				}
				catch (Exception e) {
					Log.e("3c.services", "Failed to update battery settings");
				}
				// Disconnects even after an exception or when connect returned null.
				BatteryMonitor.disconnect(context, monitor);
				break;
			}
			case 1: {
				BatteryMonitor monitor = BatteryMonitor.connect(this.context);
				try {
					if (monitor != null && monitor.service != null) {
						monitor.service.reloadSettings();
					}
				}
				catch (Exception e) {
					Log.e("3c.services", "Failed to update battery settings");
				}
				BatteryMonitor.disconnect(context, monitor);
				break;
			}
			case 2: {
				BatteryMonitor.update(this.context);
				break;
			}
			case 3: {
				// Clean shutdown
				lib3c_boot_service.getBootHandler().shutdownCleanup(this.context);
				break;
			}
			case 4: {
				// Re-create scheduler
				Context ctx = this.context.getApplicationContext();
				// Uses the application context so the database and alarm outlive the caller's
				// context.
				BatteryDb db = new BatteryDb(ctx, new AppDatabaseHelper(9), 4);

				// Find the next schedule(s)
				final ArrayList<CleanupSchedule> nextSchedules = new ArrayList<>();
				ArrayList<CleanupSchedule> schedules = db.getSchedules();
				Date nextDate = new Date();
				int size1 = schedules.size();
				for (int i = 0; i < size1; i++) {
					CleanupSchedule local = schedules.get(i);
					// Type 1 and type 5 schedules and disabled ones never take part.
					if (local.scheduleType == 1) continue;
					if (local.enabled && local.scheduleType != 5) {
						// Keeps the earliest time and all schedules tied with it; the first
						// eligible one enters regardless. E.g. runs at 10:00, 9:00, 9:00 give
						// [9:00, 9:00], the 10:00 entry being cleared.
						if (nextSchedules.isEmpty() || (local.getNextRun() != null && local.getNextRun().before(nextDate))
								|| (local.getNextRun() != null && local.getNextRun().equals(nextDate))) {
							if (local.getNextRun() != null && local.getNextRun().before(nextDate)) {
								nextSchedules.clear();
							}
							nextDate = local.getNextRun();
							nextSchedules.add(local);
						}
					}
				}

				// Sized for all ties, but without multiple schedules only slot 0 is filled and the
				// rest stay null.
				String[] allSchedules = new String[nextSchedules.size()];
				boolean multiple = PrefsHolder.isEnabled(
						db.context,
						PrefsHolder.getPrefs().getMultiSchedules()
				);
				for (int i = 0, j = nextSchedules.size(); i < j; i++) {
					allSchedules[i] = nextSchedules.get(i).toString();
					if (!multiple) {
						break;
					}
				}

				// Prepare next schedule
				CleanupSchedule next = null;
				// Re-reads the schedules; this pass picks the single schedule whose time drives
				// the alarm.
				schedules = db.getSchedules();
				multiple = PrefsHolder.isEnabled(db.context, PrefsHolder.getPrefs().getMultiSchedules());
				nextDate = new Date();
				size1 = schedules.size();
				for (int i = 0; i < size1; i++) {
					CleanupSchedule local = schedules.get(i);
					if (local.scheduleType == 1) continue;
					if (local.enabled && local.scheduleType != 5) {
						if (next == null || (local.getNextRun() != null && local.getNextRun().before(nextDate))) {
							nextDate = local.getNextRun();
							next = local;
						}
						// Without multiple schedules the loop stops at the first eligible entry,
						// so next is that entry whatever its time.
						if (!multiple) {
							break;
						}
					}
				}

				// Closed before any alarm work, since only next and allSchedules are needed from
				// here on.
				db.close();

				lib3c_boot_service.updateBootReceiver(ctx);

				// No eligible schedule: the alarm is cancelled using the same request code 1 and
				// receiver as the one set below, so the intents match.
				if (next == null) {
					PendingIntent pendingIntent = PendingIntent.getBroadcast(
							ctx.getApplicationContext(),
							1,
							new Intent(ctx.getApplicationContext(), lib3c_task_receiver.class),
							PendingIntent.FLAG_IMMUTABLE
					);
					AlarmManager alarmManager = (AlarmManager)ctx.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
					if (alarmManager != null) {
						alarmManager.cancel(pendingIntent);
					}
					Log.w("3c.tasker", "UNregistered " + lib3c_task_receiver.class.getSimpleName());
				}
				else {
					//store all the next schedules we need
					PendingIntent pendingIntent = PendingIntent.getBroadcast(
							ctx,
							1,
							new Intent(ctx, lib3c_task_receiver.class).putExtra("ccc71.at.schedules", allSchedules).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
					);
					AlarmManager alarmManager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
					if (alarmManager != null) {
						// RTC_WAKEUP fires at next's wall-clock time even if the device is asleep,
						// and replaces any alarm set with a matching intent.
						alarmManager.set(AlarmManager.RTC_WAKEUP, next.getNextRun().getTime(), pendingIntent);
						if (allSchedules.length > 0) {
							// Rebuilds the first entry from its string form, relying on
							// CleanupSchedule's toString and String constructor round-tripping.
							Log.w("3c.tasker", "Registered " + lib3c_task_receiver.class.getSimpleName() + " @ " + next.getNextRunText() + " for " + allSchedules.length + " individual tasks: " + next.getSummary(ctx) + " first: " + new CleanupSchedule(allSchedules[0]).getSummary(ctx));
						}
						else {
							Log.e("3c.tasker", "Registered " + lib3c_task_receiver.class.getSimpleName() + " @ " + next.getNextRunText() + " for no tasks!!!");
						}
					}
				}
				break;
			}
			case 5:
			case 6:
			// Modes 5, 6 and every unlisted value all land here.
			default: {
				// Update widget scheduler
				lib3c_widgets_scheduler.start(this.context);
			}
		}
	}
}
