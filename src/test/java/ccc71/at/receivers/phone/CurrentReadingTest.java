package ccc71.at.receivers.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileWriter;

import app.core.BatteryHistoryStore;
import ccc71.at.receivers.phone.mA_calculators.at_calculator_estimate_discharge;
import ccc71.at.receivers.phone.mA_readers.at_reader_estimated;
import ccc71.at.receivers.phone.mA_readers.at_reader_estimated_hr;
import lib3c.app.battery_monitor.service.battery_service;

/** The mA alarm reads the current with the chosen reader and records it; the estimated readers' rules. */
@RunWith(RobolectricTestRunner.class)
public class CurrentReadingTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MonitorTestState.reset(app);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		at_mA_receiver.batteryCurrent = 0;
		at_mA_receiver.alarmManager = null;
	}

	private int lastRecordedCurrent() {
		BatteryHistoryStore store = new BatteryHistoryStore(app);
		Cursor c = store.getDatabase().rawQuery("SELECT current FROM battery_history ORDER BY timestamp DESC", null);
		int current = c.moveToFirst() ? c.getInt(0) : Integer.MIN_VALUE;
		c.close();
		store.close();
		return current;
	}

	/** The monitor's static state is not left to the next tests. */
	@After
	public void tearDown() throws Exception {
		MonitorTestState.reset(app);
	}

	@Test
	public void alarmReadsAndRecordsCurrent() throws Exception {
		// the reader chosen in the settings reads a file the test made (a µA value)
		File now = File.createTempFile("current_now", null);
		now.deleteOnExit();
		try (FileWriter w = new FileWriter(now)) { w.write("-420000\n"); }
		prefs.edit().putString("notification_shortcut", "41").putString("ma_override", "at_reader_ua=" + now.getPath()).commit();
		Robolectric.buildService(battery_service.class).create().startCommand(0, 1);
		assertTrue(MonitorTestState.waitFor(() -> MonitorTestState.listening(app)));
		app.sendBroadcast(MonitorTestState.battery(60, 0, 3900));
		// handled before the reader starts (the receiver's handling of a first change reads the current too)
		MonitorTestState.drain();
		assertEquals(60, at_battery_receiver.level);

		at_mA_receiver.start(app, 60);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		alarms.getScheduledAlarms().clear();
		alarm.operation.send();
		assertTrue(MonitorTestState.waitFor(() -> lastRecordedCurrent() == -420));
		assertEquals(-420, at_mA_receiver.batteryCurrent);
		// the next reading is scheduled in 60 s
		assertTrue(MonitorTestState.waitFor(() -> alarms.getNextScheduledAlarm() != null));
		at_mA_receiver.stop(app);
	}

	/** The device's own current reader, on a device whose BatteryManager gives no current (Integer.MIN_VALUE): no reading is recorded as one. */
	@Test
	public void aDeviceWithoutCurrentRecordsNoReading() throws Exception {
		prefs.edit().putString("notification_shortcut", "41").commit();
		Robolectric.buildService(battery_service.class).create().startCommand(0, 1);
		assertTrue(MonitorTestState.waitFor(() -> MonitorTestState.listening(app)));
		app.sendBroadcast(MonitorTestState.battery(60, 0, 3900));
		assertTrue(MonitorTestState.waitFor(() -> at_battery_receiver.level == 60));
		app.sendBroadcast(MonitorTestState.battery(59, 0, 3890));
		assertTrue(MonitorTestState.waitFor(() -> lastRecordedCurrent() != Integer.MIN_VALUE));
		assertEquals(0, lastRecordedCurrent());
		assertFalse(at_mA_receiver.isAvailable(app));
	}

	@Test
	public void estimatedCurrentRules() throws Exception {
		prefs.edit().putString("ma_override", "at_reader_estimated=").putString("estimates_drain", "1").commit();
		at_mA_receiver.initReader(app);
		assertTrue(at_mA_receiver.reader instanceof at_calculator_estimate_discharge);
		at_battery_receiver.plugType = 0;
		at_battery_receiver.capacity = 3000;

		// 2% in 10 minutes of 3000 mAh: 60 mAh in 1/6 h
		at_battery_receiver.level = 50;
		at_reader_estimated.lastLevel = 52;
		at_reader_estimated.lastTime = System.currentTimeMillis() - 600000L;
		at_mA_receiver.updateConsumption();
		assertEquals(-360, at_mA_receiver.batteryCurrent, 1);

		// no change for 10 minutes: at most 1% in that time (-180 mA)
		at_mA_receiver.batteryCurrent = -500;
		at_reader_estimated.lastTime = System.currentTimeMillis() - 600000L;
		at_mA_receiver.updateConsumption();
		assertEquals(-180, at_mA_receiver.batteryCurrent, 1);
		int last = at_mA_receiver.batteryCurrent;

		// a reader whose file is missing keeps the last value and reports itself not working
		prefs.edit().putString("ma_override", "at_reader_ua=/nonexistent/current_now").commit();
		at_mA_receiver.initReader(app);
		at_mA_receiver.updateConsumption();
		assertEquals(last, at_mA_receiver.batteryCurrent);
		assertFalse(at_mA_receiver.reader.isWorking());
	}

	/** The high resolution level (1/100 %) unchanged for 10 minutes of 3000 mAh: at most 0.01 % in that time (-1.8 mA). */
	@Test
	public void estimatedHighResolutionBound() throws Exception {
		File level = File.createTempFile("level_hr", null);
		level.deleteOnExit();
		try (FileWriter w = new FileWriter(level)) { w.write("5000\n"); }
		prefs.edit().putString("ma_override", "at_reader_estimated_hr=" + level.getPath()).putString("estimates_drain", "0").commit();
		at_mA_receiver.initReader(app);
		assertTrue(at_mA_receiver.reader instanceof at_reader_estimated_hr);
		at_battery_receiver.plugType = 0;
		at_battery_receiver.capacity = 3000;
		at_reader_estimated_hr.lastLevel = 5000;
		at_reader_estimated_hr.lastTime = System.currentTimeMillis() - 600000L;
		at_mA_receiver.batteryCurrent = -500;
		at_mA_receiver.updateConsumption();
		assertEquals(-1, at_mA_receiver.batteryCurrent);
	}
}
