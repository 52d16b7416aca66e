/*
 * Tests the scheduled-task receiver by sending it the schedule strings an alarm carries, then
 * reading back the alarm it arms through ShadowAlarmManager and the schedules kept in BatteryDb.
 * daily builds a schedule at hour:30 with no task set, db opens BatteryDb the same way in every
 * test, and fire sends the broadcast and polls for the next alarm. The cases cover a stored
 * schedule re-arming itself with its own string, an underscore in a profile name surviving the
 * round trip, two same-time schedules merged and kept only when root is present, a schedule with
 * no task being dropped, and a merged field read as skip-on-error.
 */
package lib3c.service.tasker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.core.AppDatabaseHelper;
import app.core.BatteryDb;
import app.core.CleanupSchedule;
import lib3c.lib3c_root;

/** The scheduled-task alarm receiver merges the schedules it is given and re-arms the next alarm. */
@RunWith(RobolectricTestRunner.class)
public class TaskReceiverTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadows the application's AlarmManager; fire and the assertions read the next scheduled
	 * alarm from it.
	 */
	final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	/**
	 * Starts from new CleanupSchedule(null), sets type code 4, which the inline comment names
	 * daily, and a time of hour:30; no task is set, so callers add their own.
	 */
	static CleanupSchedule daily(int hour) {
		CleanupSchedule schedule = new CleanupSchedule(null);
		schedule.scheduleType = 4; // daily
		schedule.time.setHours(hour);
		schedule.time.setMinutes(30);
		return schedule;
	}

	BatteryDb db() {
		// Every test opens BatteryDb with the same helper and arguments, and closes it after use.
		return new BatteryDb(app, new AppDatabaseHelper(9), 4);
	}

	/** Sends the alarm's broadcast and waits for the scheduler thread to arm the next alarm. */
	ShadowAlarmManager.ScheduledAlarm fire(String... schedules) throws InterruptedException {
		// The explicit intent targets lib3c_task_receiver directly and carries the schedules under
		// the same extra key that the armed alarm's intent is later read from.
		app.sendBroadcast(new Intent(app, lib3c_task_receiver.class).putExtra("ccc71.at.schedules", schedules));
		// Drains the main looper so onReceive runs; whatever it does elsewhere is caught by the
		// poll below.
		ShadowLooper.idleMainLooper();
		// Polls up to 250 times 20 ms, about 5 s, and returns null if nothing was armed; the tests
		// that expect no alarm rely on this null.
		for (int i = 0; i < 250 && alarms.peekNextScheduledAlarm() == null; i++) Thread.sleep(20);
		return alarms.peekNextScheduledAlarm();
	}

	@Test
	public void alarmRearmsTheNextStoredSchedule() throws Exception {
		CleanupSchedule stored = daily(3);
		stored.clearCache = 1;
		BatteryDb db = db();
		db.addSchedule(stored);
		db.close();

		ShadowAlarmManager.ScheduledAlarm next = fire(stored.toString());
		assertNotNull(next);
		assertEquals(AlarmManager.RTC_WAKEUP, next.getType());
		// The alarm must fire at exactly the schedule's own next run, as an RTC_WAKEUP wall-clock
		// time.
		assertEquals(stored.getNextRun().getTime(), next.getTriggerAtMs());
		Intent armed = shadowOf(next.operation).getSavedIntent();
		assertEquals(lib3c_task_receiver.class.getName(), armed.getComponent().getClassName());
		// The armed PendingIntent carries the schedule string back, so each firing re-arms from
		// its own payload.
		assertArrayEquals(new String[]{stored.toString()}, armed.getStringArrayExtra("ccc71.at.schedules"));
	}

	@Test
	public void profileNameWithAnUnderscoreReadsBackWhole() throws Exception {
		CleanupSchedule stored = daily(7);
		stored.profileId = 3;
		stored.profileName = "night_mode";
		BatteryDb db = db();
		db.addSchedule(stored);
		db.close();

		ShadowAlarmManager.ScheduledAlarm next = fire(stored.toString());
		assertNotNull(next);
		String armed = shadowOf(next.operation).getSavedIntent().getStringArrayExtra("ccc71.at.schedules")[0];
		// Parsing the armed string again must give the whole name, underscore included.
		assertEquals("night_mode", new CleanupSchedule(armed).profileName);
	}

	@Test
	public void mergedScheduleIsKeptWhenAskedToAndRootIsThere() throws Exception {
		CleanupSchedule first = daily(4);
		first.clearCache = 1;
		first.requireWifi = true; // keep the merged schedule
		CleanupSchedule second = daily(4);
		second.backupSms = true;
		second.startTarget = "A+target+x";

		// Both schedules are daily at 04:30; the test expects them merged into one carrying
		// clearCache, backupSms and startTarget.
		ShadowAlarmManager.ScheduledAlarm next = fire(first.toString(), second.toString());
		BatteryDb db = db();
		ArrayList<CleanupSchedule> kept = db.getSchedules();
		db.close();
		// the receiver checks root afresh (the host's su, if any): only with root is the schedule kept
		assertEquals(lib3c_root.hasRootAccess() ? 1 : 0, kept.size());
		// Without root nothing is kept and no alarm is armed, so the merged fields below cannot be
		// checked.
		if (kept.isEmpty()) {
			assertNull(next);
			return;
		}
		CleanupSchedule merged = kept.get(0);
		assertEquals(1, merged.clearCache);
		assertTrue(merged.backupSms);
		assertEquals("A+target+x", merged.startTarget);
		// the kept schedule is itself the next one armed
		assertEquals(merged.getNextRun().getTime(), next.getTriggerAtMs());
	}

	@Test
	public void scheduleWithoutTasksIsNotKept() throws Exception {
		CleanupSchedule empty = daily(5);
		empty.requireWifi = true;
		fire(empty.toString());
		// A fixed 1 s wait after fire, so any database write has time to finish before the table
		// is read.
		for (int i = 0; i < 50; i++) Thread.sleep(20);
		BatteryDb db = db();
		assertTrue(db.getSchedules().isEmpty());
		db.close();
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void skipOnErrorOfAMergedScheduleIsNoTask() throws Exception {
		CleanupSchedule first = daily(6);
		CleanupSchedule second = daily(6);
		second.backupData = true; // field 5, which the receiver reads as skip-on-error
		fire(first.toString(), second.toString());
		// The outcome shows only in the log under tag "3c.tasker", and the exact message is
		// matched.
		assertTrue(ShadowLog.getLogsForTag("3c.tasker").stream().anyMatch(l -> l.msg.equals("lib3c_task_receiver - no task to run")));
	}
}
