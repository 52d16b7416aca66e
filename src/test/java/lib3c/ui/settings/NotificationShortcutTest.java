/*
 * Tests the ongoing notification shortcut from the settings pick through the notification to the
 * boot receiver. setUp resets the monitor test state and the static lastState of
 * lib3c_shortcut_service, grants the normal permissions and wires at_service for in-process
 * binding. runNotificationService finds the shortcut service the app started and runs it by hand.
 * waitForNotification then waits until notification 10101 carries the wanted text. Further tests
 * cover the estimate title, a self-stop with a disabled receiver when no shortcut is set, the boot
 * restart, and one ListHelper estimate case.
 */
package lib3c.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.core.AppPaths;
import app.core.BatteryEstimate;
import app.core.ListHelper;
import ccc71.at.activities.battery.at_battery_popup;
import ccc71.at.receivers.phone.MonitorTestState;
import ccc71.at.services.at_service;
import ccc71.at.widgets.BatteryWidgetTest;
import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.bmw.R;
import ccc71.bmw.SettingsScreensTest;
import ccc71.bmw.settings;
import lib3c.app.battery_monitor.service.battery_service;
import lib3c.ui.shortcuts.ShortcutCreateTest;
import lib3c.ui.shortcuts.lib3c_shortcut_create;
import lib3c.widgets.WidgetConfigureTest;
import lib3c.widgets.lib3c_widgets_activity;

/** The ongoing notification shortcut, chosen in the notification settings, restored at boot by its receiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationShortcutTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MonitorTestState.reset(app);
		// The static is set to -1 so that a value left by an earlier test in the same JVM does not
		// carry over.
		lib3c_shortcut_service.lastState = -1;
		// normal permissions, granted at install on a device
		shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.POST_NOTIFICATIONS);
		// the app's battery service, bound in process as on a device
		ComponentName monitor = new ComponentName(app, at_service.class);
		// Robolectric starts no service on bind; registering the binder from a built at_service's
		// onBind lets bindService to that component connect in process.
		shadowOf(app).setComponentNameAndServiceForBindService(monitor,
			Robolectric.buildService(at_service.class).create().get().onBind(new Intent().setComponent(monitor)));
	}

	/** Runs the notification service the app started, as the system does, until it shows its notification. */
	boolean runNotificationService() throws Exception {
		Intent started = null;
		// Up to 50 rounds of 100 ms (about 5 s), because the start may be requested from another
		// thread; each round drains the whole queue and keeps the last matching intent.
		for (int i = 0; i < 50 && started == null; i++) {
			Intent next;
			while ((next = shadowOf(app).getNextStartedService()) != null)
				if (lib3c_shortcut_service.class.getName().equals(next.getComponent().getClassName())) started = next;
			if (started == null) Thread.sleep(100);
		}
		// Returning false lets the caller's assertTrue report the failure instead of throwing on a
		// null intent.
		if (started == null) return false;
		// Runs onCreate and then onStartCommand with flags 0 and start id 1, with the intent the
		// app sent, as the system would.
		lib3c_shortcut_service service = Robolectric.buildService(lib3c_shortcut_service.class, started).create().startCommand(0, 1).get();
		return MonitorTestState.waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
	}

	/** The shown notification once its text holds the wanted part. */
	Notification waitForNotification(String wanted) throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A one-element array, so the lambda can hand the notification it found back out.
		Notification[] shown = new Notification[1];
		MonitorTestState.waitFor(() -> {
			// The notification is read again on every poll, so a repost with new text is seen.
			shown[0] = shadowOf(manager).getNotification(10101);
			CharSequence text = shown[0] == null ? null : shown[0].extras.getCharSequence(Notification.EXTRA_TEXT);
			return text != null && text.toString().contains(wanted);
		});
		// This may be null, or may lack the wanted text, if the wait timed out; callers assert on
		// it.
		return shown[0];
	}

	@Test
	public void chosenShortcutShowsTheBatteryAndOpensItsTarget() throws Exception {
		// the monitor already runs: a battery widget on the home screen needs it
		BatteryWidgetTest.placeWidget(app, at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3, 31);
		// The monitor service is run by hand, as the system would start it for the placed widget.
		Robolectric.buildService(battery_service.class).create().startCommand(0, 1);
		assertTrue(MonitorTestState.waitFor(() -> MonitorTestState.listening(app)));

		settings screen = SettingsScreensTest.open(null);
		SettingsScreensTest.find(screen, "Notifications").performClick();
		// The click opens the Notifications sub-screen; idling the main looper runs that fragment
		// transaction before the next find.
		ShadowLooper.idleMainLooper();
		SettingsScreensTest.find(screen, "Notification shortcut").performClick();
		// The shortcut entry starts the picker for a result, which is later fed back through
		// receiveResult.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("ccc71.at.get.notif.shortcut", pick.intent.getAction());
		lib3c_shortcut_create picker = ShortcutCreateTest.open(pick.intent);
		// The shortcut of id 33 must be listed, since choose returns false when no row has that
		// id.
		assertTrue(ShortcutCreateTest.choose(picker, 33));
		// Handing the picker's result to the settings screen is what starts the shortcut service
		// that runNotificationService looks for.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertTrue(runNotificationService());

		// A level of 42 must show as "42%", and the text must also contain a value in mV.
		app.sendBroadcast(BatteryWidgetTest.battery(42));
		Notification shown = waitForNotification("42%");
		assertNotNull(shown);
		assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("mV"));
		assertEquals("Refresh - Battery Monitor", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// a tap runs the chosen shortcut: refresh the widgets
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(lib3c_widgets_activity.class.getName(), tap.getComponent().getClassName());
		assertEquals("lib3c_widgets_update", tap.getAction());
	}

	@Test
	public void titleTellsTheTimeOnTheSourceAndTheEstimate() throws Exception {
		// the notification text setting: the discharge estimate
		WidgetConfigureTest.choose(SettingsScreensTest.open("lib3c.app.battery_monitor.prefs.battery_notification_prefs"), "Notification text", "Discharge estimate");
		// Shortcut 41 is stored directly, skipping the picker; applyShortcutState then starts the
		// service that runNotificationService runs.
		AppPaths.setShortcut(app, 41);
		lib3c_shortcut_service.applyShortcutState(app);
		assertTrue(runNotificationService());
		Robolectric.buildService(battery_service.class).create().startCommand(0, 1);
		assertTrue(MonitorTestState.waitFor(() -> MonitorTestState.listening(app)));
		app.sendBroadcast(BatteryWidgetTest.battery(42));
		Notification shown = waitForNotification("42%");
		String title = shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
		// The title must hold two single-word values: the time on battery and the time left.
		assertTrue(title, title.matches("Batteries - \\S+ on battery, \\S+ left"));
		// after a charge, the time on battery counts from the unplug, also once the popup has read the estimates
		for (int[] step : new int[][]{{42, BatteryManager.BATTERY_PLUGGED_AC}, {43, BatteryManager.BATTERY_PLUGGED_AC}, {43, 0}})
			app.sendStickyBroadcast(MonitorTestState.battery(step[0], step[1], 3900));
		MonitorTestState.drain();
		at_battery_popup popup = Robolectric.buildActivity(at_battery_popup.class, new Intent(app, at_battery_popup.class)).setup().get();
		// The popup's average charge time gets text once the popup has read the estimates; the
		// wait returns as soon as it is non-empty.
		assertTrue(MonitorTestState.waitFor(() -> ((TextView) popup.findViewById(R.id.avg_charge_time)).getText().length() > 0));
		app.sendBroadcast(MonitorTestState.battery(41, 0, 3900));
		title = waitForNotification("41%").extras.getCharSequence(Notification.EXTRA_TITLE).toString();
		// Now the time on battery must be a plain count of seconds, so it counts from the unplug
		// just sent, not from any earlier point.
		assertTrue(title, title.matches("Batteries - \\d+s on battery, \\S+ left"));
	}

	@Test
	public void noShortcutStopsServiceAndReceiverDisablesItself() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// setUp left no shortcut set, so the service is expected to stop itself; this is polled
		// for up to about 5 s.
		lib3c_shortcut_service service = Robolectric.buildService(lib3c_shortcut_service.class).create().startCommand(0, 1).get();
		for (int i = 0; i < 50 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(100);
		assertTrue(shadowOf(service).isStoppedBySelf());

		// onReceive is called directly; with no shortcut, the receiver must leave its own
		// component disabled in the package manager.
		new lib3c_shortcut_receiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		ComponentName receiver = new ComponentName(context, lib3c_shortcut_receiver.class);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager().getComponentEnabledSetting(receiver));
	}

	@Test
	public void bootRestartsServiceWhenAShortcutIsSet() {
		Context context = RuntimeEnvironment.getApplication();
		// With shortcut 41 set, the boot broadcast must start the service; the loop skips any
		// other started services.
		AppPaths.setShortcut(context, 41);
		new lib3c_shortcut_receiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started;
		do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (started != null && !lib3c_shortcut_service.class.getName().equals(started.getComponent().getClassName()));
		assertNotNull(started);
	}

	/** The combined estimate of the title, for a full battery on the charger with both estimates known: no time left to charge. */
	@Test
	public void aFullBatteryOnTheChargerHasNoTimeLeftToCharge() {
		BatteryEstimate run = new BatteryEstimate();
		run.level = 100;
		// At level 100 on AC power, the combined estimate must be 0, whatever the other figures
		// passed.
		assertEquals(0, ListHelper.computeTimeEstimate(run, 3600, 7200, BatteryManager.BATTERY_PLUGGED_AC, 100, 1000, 500));
	}
}
