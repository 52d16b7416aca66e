/*
 * Drives the screen receiver through the battery monitor's static state, which
 * MonitorTestState.reset clears before and after each test; setUp also commits a
 * notification_shortcut value. The first test starts battery_service, waits for both receivers,
 * sends a 60% battery broadcast, then turns the screen off and on, checking the last history row
 * and the screenOn flag. The second test registers listeners directly and checks that a duplicate
 * add is ignored, that each event reaches the listener that overrides it, and that the receiver
 * instance lives until the last listener is removed. Results arrive asynchronously, so checks poll
 * through MonitorTestState.waitFor.
 */
package lib3c.service.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.core.ScreenListener;
import ccc71.at.receivers.phone.MonitorTestState;
import ccc71.at.receivers.phone.at_battery_receiver;
import lib3c.app.battery_monitor.service.battery_service;

/** Screen on/off broadcasts keep screenOn current, reach the listeners and mark the history rows. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTrackingTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MonitorTestState.reset(app);
		// commit writes synchronously, so the value is in place before any test starts the
		// service.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_shortcut", "41").commit();
	}

	/** The monitor's static state is not left to the next tests. */
	@After
	public void tearDown() throws Exception {
		MonitorTestState.reset(app);
	}

	@Test
	public void screenOffIsTrackedAndRecorded() throws Exception {
		Robolectric.buildService(battery_service.class).create().startCommand(0, 1);
		// Both receivers appear asynchronously; the battery broadcast is sent only once they
		// exist, since it could otherwise be missed.
		assertTrue(MonitorTestState.waitFor(() -> at_battery_receiver.receiver != null && lib3c_screen_receiver.instance != null));
		app.sendBroadcast(MonitorTestState.battery(60, 0, 3900));
		// Waiting for level 60 makes sure the screen-off row is written with this level rather
		// than an earlier one.
		assertTrue(MonitorTestState.waitFor(() -> at_battery_receiver.level == 60));

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The row text is compared as written; its leading 60 is the level just sent.
		assertTrue(MonitorTestState.waitFor(() -> MonitorTestState.rows(app).endsWith("60/0/0")));
		assertFalse(lib3c_screen_receiver.screenOn);

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// The result of waitFor is not asserted here, so a timeout fails on the assertion that
		// follows.
		MonitorTestState.waitFor(() -> lib3c_screen_receiver.screenOn);
		assertTrue(lib3c_screen_receiver.screenOn);
	}

	@Test
	public void oneReceiverServesAllListeners() throws Exception {
		final ArrayList<String> calls = new ArrayList<>();
		ScreenListener a = new ScreenListener() {
			@Override public void onInit(Context c) { calls.add("init"); }
			@Override public void onPause(Context c) { calls.add("pause"); }
		};
		ScreenListener b = new ScreenListener() {
			@Override public void onResume(Context c) { calls.add("resume"); }
		};
		lib3c_screen_receiver.addListener(app, a);
		lib3c_screen_receiver.addListener(app, a);
		lib3c_screen_receiver.addListener(app, b);
		// Two entries after three adds shows that adding a a second time did nothing.
		assertEquals(2, lib3c_screen_receiver.listeners.size());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertTrue(MonitorTestState.waitFor(() -> calls.contains("pause")));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertTrue(MonitorTestState.waitFor(() -> calls.contains("resume")));
		// Only a records "init", since b does not override onInit; a single "init" shows that the
		// repeated add of a did not initialise it again.
		assertEquals("[init, pause, resume]", calls.toString());

		// the receiver stays until the last listener goes
		lib3c_screen_receiver.removeListener(app, a);
		assertTrue(lib3c_screen_receiver.instance != null);
		lib3c_screen_receiver.removeListener(app, b);
		// Removing b, the last listener, clears the static instance.
		assertNull(lib3c_screen_receiver.instance);
	}
}
