package ccc71.at.receivers.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import lib3c.app.battery_monitor.charge_limiters.charge_limiter_reverse;
import lib3c.app.battery_monitor.service.battery_service;

/** Without root, the charge limit runs only on a switch file the app may write; the limit's rules. */
@RunWith(RobolectricTestRunner.class)
public class ChargeLimitTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MonitorTestState.reset(app);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/** The monitor's static state is not left to the next tests. */
	@After
	public void tearDown() throws Exception {
		MonitorTestState.reset(app);
	}

	@Test
	public void limitStopsAndResumesCharging() throws Exception {
		File sw = File.createTempFile("charging_enabled", null);
		sw.deleteOnExit();
		// the limit makes the monitor required; the limiter's switch file is the setting's path
		prefs.edit().putString("charge_limit", "80").putString("charge_limiter", "charge_limiter_standard=" + sw.getPath()).commit();
		Robolectric.buildService(battery_service.class).create().startCommand(0, 1);
		assertTrue(MonitorTestState.waitFor(() -> MonitorTestState.listening(app)));
		assertEquals(80, at_battery_receiver.chargeLimit);

		app.sendBroadcast(MonitorTestState.battery(79, BatteryManager.BATTERY_PLUGGED_AC, 4100));
		assertTrue(MonitorTestState.waitFor(() -> read(sw).equals("1")));
		app.sendBroadcast(MonitorTestState.battery(80, BatteryManager.BATTERY_PLUGGED_AC, 4150));
		assertTrue(MonitorTestState.waitFor(() -> read(sw).equals("0")));
		assertEquals(0, at_battery_receiver.receiver.chargeState);
	}

	@Test
	public void limitRules() throws Exception {
		// no switch file of the list exists here (no root, no sysfs): no limiter, nothing written
		prefs.edit().putString("charge_limit", "85").commit();
		at_battery_receiver.loadPreferences(app);
		assertEquals(85, at_battery_receiver.chargeLimit);
		assertNull(at_battery_receiver.chargeLimiter);

		// out of 40..99: off
		prefs.edit().putString("charge_limit", "30").putString("charge_limiter", "charge_limiter_reverse=/x").commit();
		at_battery_receiver.loadPreferences(app);
		assertEquals(100, at_battery_receiver.chargeLimit);
		assertNull(at_battery_receiver.chargeLimiter);

		prefs.edit().putString("charge_limit", "abc").commit();
		at_battery_receiver.loadPreferences(app);
		assertEquals(100, at_battery_receiver.chargeLimit);

		// the reverse limiter writes 1 to stop charging
		File sw = File.createTempFile("input_suspend", null);
		sw.deleteOnExit();
		prefs.edit().putString("charge_limit", "60").putString("charge_limiter", "charge_limiter_reverse=" + sw.getPath()).commit();
		at_battery_receiver.loadPreferences(app);
		assertTrue(at_battery_receiver.chargeLimiter instanceof charge_limiter_reverse);
		at_battery_receiver.chargeLimiter.disableCharging();
		assertEquals("1", read(sw));
	}
}
