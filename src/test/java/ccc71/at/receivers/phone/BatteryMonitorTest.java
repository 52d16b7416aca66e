package ccc71.at.receivers.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib3c.app.battery_monitor.service.battery_service;

/** The battery service registers the receiver, which records each battery change in the history. */
@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MonitorTestState.reset(app);
		// the ongoing notification makes the battery service required
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_shortcut", "41").commit();
	}

	/** The monitor's static state is not left to the next tests. */
	@After
	public void tearDown() throws Exception {
		MonitorTestState.reset(app);
	}

	@Test
	public void serviceRecordsBatteryChanges() throws Exception {
		Robolectric.buildService(battery_service.class).create().startCommand(0, 1);
		assertTrue("receiver registered", MonitorTestState.waitFor(() -> MonitorTestState.listening(app)));

		// the first change only sets the state; the next ones are recorded
		app.sendBroadcast(MonitorTestState.battery(55, 0, 3900));
		// the level is set first, the voltage and temperature after it: the whole change is handled before they are read
		MonitorTestState.drain();
		assertEquals(55, at_battery_receiver.level);
		assertEquals(3900, at_battery_receiver.voltage);
		assertEquals(31.0f, at_battery_receiver.temperature, 0.01f);
		app.sendBroadcast(MonitorTestState.battery(54, 0, 3880));
		assertTrue(MonitorTestState.waitFor(() -> MonitorTestState.rows(app).length() > 0));

		// a plug change starts a new cycle, so it is recorded at once
		app.sendBroadcast(MonitorTestState.battery(54, BatteryManager.BATTERY_PLUGGED_AC, 4100));
		assertTrue(MonitorTestState.waitFor(() -> MonitorTestState.rows(app).split(" ").length == 2));
		assertEquals("54/0/1 54/1/1", MonitorTestState.rows(app));
	}
}
