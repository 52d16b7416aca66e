/*
 * Stores one watch in the battery database, starts the battery monitor service, then sends battery
 * changes until the watch's condition is met, and checks the notification it posts under the watch
 * id plus 10. The watch is stored before the service starts. The monitor's static state is reset
 * by MonitorTestState both before and after each test.
 */
package ccc71.at.receivers.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.BatteryDb;
import app.core.Watch;
import lib3c.app.battery_monitor.service.battery_service;

/** A watch with a battery condition keeps the monitor running and alerts once when it is met. */
@RunWith(RobolectricTestRunner.class)
public class WatchAlertTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MonitorTestState.reset(app);
	}

	/**
	 * Saves the watch with updateMarkerStatus, then reads its id back from the first entry of
	 * getWatches(false, false). This id is that of the watch just saved only while the database
	 * holds no other watch.
	 */
	private long addWatch(String data) {
		Watch watch = new Watch(data);
		watch.flags = 1;
		BatteryDb db = new BatteryDb(app, 7);
		db.updateMarkerStatus(watch);
		long id = db.getWatches(false, false).get(0).id;
		db.close();
		return id;
	}

	/** The monitor's static state is not left to the next tests. */
	@After
	public void tearDown() throws Exception {
		MonitorTestState.reset(app);
	}

	@Test
	public void lowBatteryWatchAlerts() throws Exception {
		// The condition in this text is met once the level is at or below 20, as the notification
		// text checked below shows.
		long id = addWatch("ccc71.at.data.conditions.at_condition_battery_percent_low_20\n-1\n|1|0|0\n-1\n");
		Robolectric.buildService(battery_service.class).create().startCommand(0, 1);
		assertTrue(MonitorTestState.waitFor(() -> MonitorTestState.listening(app)));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		app.sendBroadcast(MonitorTestState.battery(35, 0, 3800));
		// At 35% the condition does not hold yet, so no notification is posted under id + 10.
		MonitorTestState.waitFor(() -> at_battery_receiver.level == 35);
		assertNull(shadowOf(nm).getNotification((int) id + 10));

		// Reaching 20% meets "<= 20", so the notification now appears.
		app.sendBroadcast(MonitorTestState.battery(20, 0, 3700));
		assertTrue(MonitorTestState.waitFor(() -> shadowOf(nm).getNotification((int) id + 10) != null));
		Notification n = shadowOf(nm).getNotification((int) id + 10);
		assertEquals("% <= 20", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(n.contentIntent);
	}
}
