package lib3c.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.AppPaths;
import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;
import ccc71.at.widgets.BatteryWidgetTest;

/** Job 24: the ongoing notification shortcut, started by its service and restored at boot by its receiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationShortcutTest {

	@Test
	public void serviceShowsChosenShortcutAsForegroundNotification() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// a normal permission, granted at install on a device
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.FOREGROUND_SERVICE);
		AppPaths.setShortcut(context, 41);
		lib3c_shortcut_service service = Robolectric.buildService(lib3c_shortcut_service.class).create().startCommand(0, 1).get();
		// the service builds its notification on a worker thread
		for (int i = 0; i < 50 && shadowOf(service).getLastForegroundNotification() == null; i++) Thread.sleep(100);
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertNotNull(notification);
		assertEquals(10101, shadowOf(service).getLastForegroundNotificationId());
		assertNotNull(notification.contentIntent);

		// the monitor reloads its settings (as its service does after a change), reads the battery,
		// then its alarm writes the state into the notification
		at_battery_receiver.loadPreferences(context);
		at_mA_receiver.shownValue = 0; // as at process start: the alarm shows a current it has not shown yet
		new at_battery_receiver().onReceive(context, BatteryWidgetTest.battery(42));
		Thread.sleep(300);
		new at_mA_receiver().onReceive(context, new Intent());
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String text = "";
		for (int i = 0; i < 50 && !text.contains("42%"); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			Notification shown = shadowOf(manager).getNotification(10101);
			CharSequence content = shown == null ? null : shown.extras.getCharSequence(Notification.EXTRA_TEXT);
			text = content == null ? "" : content.toString();
		}
		assertTrue(text, text.contains("42%") && text.contains("mV"));
	}

	@Test
	public void noShortcutStopsServiceAndReceiverDisablesItself() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		lib3c_shortcut_service service = Robolectric.buildService(lib3c_shortcut_service.class).create().startCommand(0, 1).get();
		for (int i = 0; i < 50 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(100);
		assertTrue(shadowOf(service).isStoppedBySelf());

		new lib3c_shortcut_receiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		ComponentName receiver = new ComponentName(context, lib3c_shortcut_receiver.class);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager().getComponentEnabledSetting(receiver));
	}

	@Test
	public void bootRestartsServiceWhenAShortcutIsSet() {
		Context context = RuntimeEnvironment.getApplication();
		AppPaths.setShortcut(context, 41);
		new lib3c_shortcut_receiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started;
		do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (started != null && !lib3c_shortcut_service.class.getName().equals(started.getComponent().getClassName()));
		assertNotNull(started);
	}
}
