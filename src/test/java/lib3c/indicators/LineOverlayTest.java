/*
 * Tests the line overlay indicators end to end under Robolectric: the boot receiver, the overlay
 * permission prompt, the line editor, the running services and the notification toggle. Tests
 * enable the feature through the shared prefs editor, store lines in OverlayDatabase, click
 * settings entries by title, then act as the system by draining the started-service queue and
 * building those services with the intents the app sent. Bars drawn on screen are reached through
 * the static PackageStore.topView and bottomView, which waitForLine polls while the main looper
 * advances. Static caches are cleared before each test because Robolectric keeps the JVM between
 * tests.
 */
package lib3c.indicators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;

import java.util.concurrent.TimeUnit;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import app.core.DisplayUtil;
import app.core.OverlayDatabase;
import app.core.OverlayLine;
import app.core.PackageStore;
import app.core.PrefsEditor;
import app.core.PrefsHolder;
import ccc71.at.receivers.phone.MonitorTestState;
import ccc71.bmw.R;
import ccc71.bmw.SettingsScreensTest;
import ccc71.bmw.settings;
import lib3c.app.battery_monitor.service.battery_service;
import lib3c.indicators.prefs.lib3c_line_overlay;
import lib3c.indicators.widgets.ccc71_overlay_system_bottom;
import lib3c.indicators.widgets.ccc71_overlay_system_line;
import lib3c.indicators.widgets.ccc71_overlay_system_top;
import lib3c.overlay.widget.service.lib3c_overlay_widget_service;
import lib3c.ui.activities.tweak_overlay;

/** Line overlay indicators, set up from the settings screen and its line editor, restored at boot while a line is stored. */
@RunWith(RobolectricTestRunner.class)
public class LineOverlayTest {

	/**
	 * Only the enable flag is set; whether anything starts depends on the stored lines.
	 */
	static void enable(Context context) {
		PrefsEditor editor = DisplayUtil.getPrefsEditor();
		editor.putBoolean(context.getString(R.string.PREFSKEY_ENABLE_LINE_OVERLAY), true);
		editor.commit();
	}

	@Before
	public void forgetCachedLines() {
		// the store keeps its lines in a static cache, which would outlive each test's database
		OverlayDatabase.overlayLines.clear();
		// Cleared so waitForLine and the detachment checks never read a bar left by an earlier
		// test.
		PackageStore.topView = null;
		PackageStore.bottomView = null;
	}

	@Test
	public void bootStartsIndicatorsWhenALineIsStored() {
		Context context = RuntimeEnvironment.getApplication();
		enable(context);
		OverlayLine line = new OverlayLine();
		line.dataId = 13;
		line.thickness = 2;
		OverlayDatabase store = new OverlayDatabase(context);
		store.saveLine(line);
		store.close();
		// Delivers boot completion directly to the receiver instead of broadcasting it.
		new lib3c_indicators_receiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started;
		// Drains started services until the indicators service appears; started is null if the
		// queue ran out first.
		do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (started != null && !lib3c_indicators_service.class.getName().equals(started.getComponent().getClassName()));
		assertNotNull(started);
	}

	@Test
	public void enabledWithoutLinesDisablesBootReceiver() {
		Context context = RuntimeEnvironment.getApplication();
		enable(context);
		// With the feature on but no stored line the receiver disables itself, so it is not woken
		// on later boots.
		new lib3c_indicators_receiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		ComponentName receiver = new ComponentName(context, lib3c_indicators_receiver.class);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager().getComponentEnabledSetting(receiver));
	}

	/** Answers yes to the dialog shown, which asks that: the dialog shown next. */
	private static android.app.Dialog askedAndAnswered(String message) {
		// The dialog being answered must be the latest one; after the positive click and an idle,
		// the returned dialog is whatever is latest then, the same one if nothing new was shown.
		android.app.Dialog asked = ShadowDialog.getLatestDialog();
		assertEquals(message, ((android.widget.TextView) asked.findViewById(android.R.id.message)).getText().toString());
		((AlertDialog) asked).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void withoutThePermissionTheSettingsOfferTheSystemPage() {
		// Without the overlay permission, turning the entry on asks first and then sends the user
		// to the system permission page.
		ShadowSettings.setCanDrawOverlays(false);
		settings screen = SettingsScreensTest.open(null);
		SettingsScreensTest.find(screen, "Line overlay").performClick();
		ShadowLooper.idleMainLooper();
		askedAndAnswered(screen.getString(R.string.permission_alert));
		assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());

		// a system without that page: "not available"
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		screen = SettingsScreensTest.open(null);
		SettingsScreensTest.find(screen, "Line overlay").performClick();
		ShadowLooper.idleMainLooper();
		android.app.Dialog told = askedAndAnswered(screen.getString(R.string.permission_alert));
		assertEquals(screen.getString(R.string.text_not_available), ((android.widget.TextView) told.findViewById(android.R.id.message)).getText().toString());
	}

	/** The percent the first line of the top overlay bar shows, as time passes, once it shows the wanted one. */
	static int waitForLine(int wanted) throws Exception {
		// Polls up to 100 times, each time sleeping 100 ms and advancing the main looper 200 ms so
		// timed redraws run; -1 means no top bar or no line in it, and a mismatch after the last
		// round is returned as is for the assert to report.
		int shown = -1;
		for (int i = 0; i < 100 && shown != wanted; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			ccc71_overlay_system_line line = PackageStore.topView == null || PackageStore.topView.getChildCount() == 0 ? null
				: (ccc71_overlay_system_line) PackageStore.topView.getChildAt(0);
			shown = line == null ? -1 : line.percent;
		}
		return shown;
	}

	/** The system starts the indicators service the app last asked for. */
	static void systemRunsIndicators(Application app) {
		// Keeps the last matching start in the queue, since the service must run with the intent
		// the app sent most recently, and drains the rest.
		Intent started = null, next;
		while ((next = shadowOf(app).getNextStartedService()) != null)
			if (lib3c_indicators_service.class.getName().equals(next.getComponent().getClassName())) started = next;
		assertNotNull(started);
		Robolectric.buildService(lib3c_indicators_service.class, started).create().startCommand(0, 1);
	}

	@Test
	public void lineAddedInTheEditorFollowsTheBatteryAndASecondLineIsOffered() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Resets the shared monitor state so battery broadcasts from earlier tests don't leak into
		// the values shown.
		MonitorTestState.reset(app);
		ShadowSettings.setCanDrawOverlays(true);
		settings screen = SettingsScreensTest.open(null);
		SettingsScreensTest.find(screen, "Line overlay").performClick();
		ShadowLooper.idleMainLooper();
		SettingsScreensTest.find(screen, "Line overlay").performClick();
		SettingsScreensTest.find(screen, "Configure lines").performClick();
		Intent editor = shadowOf(screen).getNextStartedActivity();
		assertEquals(lib3c_line_overlay.class.getName(), editor.getComponent().getClassName());

		// the editor's "new" item offers the data items; the battery level is picked
		ActivityController<lib3c_line_overlay> lines = Robolectric.buildActivity(lib3c_line_overlay.class, editor).setup();
		assertTrue(shadowOf(lines.get()).clickMenuItem(R.id.menu_new));
		AlertDialog pick = null;
		// The choice dialog appears only after background work, so it is polled for up to about 5
		// seconds.
		for (int i = 0; i < 50 && pick == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			pick = (AlertDialog) ShadowDialog.getLatestDialog();
		}
		assertNotNull(pick);
		// Item 0 of the offered data items is the battery level.
		pick.getListView().performItemClick(null, 0, 0);
		// The line is saved asynchronously, so the database count is waited on.
		assertTrue(MonitorTestState.waitFor(() -> new OverlayDatabase(app).count() == 1));
		lines.pause();

		// the system runs the services the overlay needs: the indicators and the battery monitor
		systemRunsIndicators(app);
		Robolectric.buildService(battery_service.class).create().startCommand(0, 1);
		assertTrue(MonitorTestState.waitFor(() -> MonitorTestState.listening(app)));
		// Level 38 with plug state 0; the next broadcast raises it to 90 on AC.
		app.sendBroadcast(MonitorTestState.battery(38, 0, 3800));
		assertEquals(38, waitForLine(38));
		app.sendBroadcast(MonitorTestState.battery(90, BatteryManager.BATTERY_PLUGGED_AC, 4200));
		// the line refresh rate (1 s by default) has the lines drawn again
		assertEquals(90, waitForLine(90));

		// switched off in the settings, both bars leave the screen; the toggle brings new ones that follow the battery
		ccc71_overlay_system_top top = PackageStore.topView;
		ccc71_overlay_system_bottom bottom = PackageStore.bottomView;
		assertTrue(top.isAttachedToWindow() && bottom.isAttachedToWindow());
		SettingsScreensTest.find(screen, "Line overlay").performClick();
		// The switch-off reaches the bars only once the indicators service runs with the new
		// intent.
		systemRunsIndicators(app);
		assertFalse(top.isAttachedToWindow() || bottom.isAttachedToWindow());
		// The toggle intent turns the overlay back on, and the service run after it draws new
		// bars.
		Robolectric.buildActivity(tweak_overlay.class, new Intent("lib3c.overlay.toggle")).setup();
		systemRunsIndicators(app);
		app.sendBroadcast(MonitorTestState.battery(12, 0, 3600));
		assertEquals(12, waitForLine(12));
		assertTrue(PackageStore.topView.isAttachedToWindow() && PackageStore.bottomView.isAttachedToWindow());

		// a second line needs the multi_line_overlay item: its purchase prompt opens, no line is added
		lines.resume();
		assertTrue(shadowOf(lines.get()).clickMenuItem(R.id.menu_new));
		Intent prompt = null;
		// The purchase screen is started asynchronously, so the started-activity queue is polled.
		for (int i = 0; i < 50 && prompt == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			prompt = shadowOf(lines.get()).getNextStartedActivity();
		}
		assertNotNull(prompt);
		assertEquals("lib3c.ui.activities.lib3c_activity_inapps", prompt.getComponent().getClassName());
		// The "in-app" extra names the product to buy, the multi-line overlay id.
		assertEquals(PrefsHolder.getInstance().getMultiOverlays(), prompt.getStringExtra("in-app"));
		// The gated second line leaves the database at the one line added earlier.
		assertEquals(1, new OverlayDatabase(app).count());
	}

	@Test
	public void notificationToggleOnTheScreenPostsTheToggleNotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowSettings.setCanDrawOverlays(true);
		settings screen = SettingsScreensTest.open(null);
		// Turns the line overlay on first; the notification toggle entry is clicked after it.
		SettingsScreensTest.find(screen, "Line overlay").performClick();
		ShadowLooper.idleMainLooper();
		SettingsScreensTest.find(screen, "Notification toggle").performClick();

		// the system runs the overlay widget service the switch asked for: it posts the toggle notification
		Intent started = null, next;
		// As in systemRunsIndicators, the last start of the overlay widget service is the one run.
		while ((next = shadowOf(app).getNextStartedService()) != null)
			if (lib3c_overlay_widget_service.class.getName().equals(next.getComponent().getClassName())) started = next;
		assertNotNull(started);
		ServiceController<lib3c_overlay_widget_service> service = Robolectric.buildService(lib3c_overlay_widget_service.class, started).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// 983 is the id the toggle notification is looked up under.
		Notification toggle = shadowOf(nm).getNotification(983);
		assertNotNull(toggle);
		assertEquals(app.getString(R.string.prefs_overlay_widget_toggle), toggle.extras.getString(Notification.EXTRA_TITLE));

		// its tap toggles both overlays
		toggle.contentIntent.send();
		Robolectric.buildActivity(tweak_overlay.class, shadowOf(app).getNextStartedActivity()).setup();
		assertTrue(DisplayUtil.getPrefs().getBoolean(app.getString(R.string.PREFSKEY_ENABLE_LINE_OVERLAY), false));
		assertTrue(DisplayUtil.getPrefs().getBoolean(app.getString(R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE), false));

		// switched off (with the overlays toggled off again), the system stops the service and the notification goes
		Robolectric.buildActivity(tweak_overlay.class, new Intent("lib3c.overlay.toggle")).setup();
		SettingsScreensTest.find(screen, "Notification toggle").performClick();
		Intent stopped;
		// Drains stopped services until the overlay widget service is found; null if it was never
		// stopped.
		do stopped = shadowOf(app).getNextStoppedService();
		while (stopped != null && !lib3c_overlay_widget_service.class.getName().equals(stopped.getComponent().getClassName()));
		assertNotNull(stopped);
		// The notification goes only once the service is destroyed, so the stop request alone is
		// not enough.
		service.destroy();
		assertNull(shadowOf(nm).getNotification(983));
	}
}
