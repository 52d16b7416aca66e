package lib3c.service.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.core.BatteryDb;
import app.core.BatteryEstimate;
import app.core.BatteryRecord;
import ccc71.at.receivers.phone.MonitorTestState;
import ccc71.at.widgets.BatteryWidgetTest;
import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.bmw.R;
import lib3c.app.battery_monitor.service.battery_receiver;
import lib3c.app.battery_monitor.service.battery_service;
import lib3c.widgets.WidgetConfigureTest;

/** Boot markers through the boot receiver and service, the receiver's own disabling, the shutdown estimate. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MonitorTestState.reset(app);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	private String markers() {
		BatteryDb db = new BatteryDb(app, 0);
		StringBuilder sb = new StringBuilder();
		for (BatteryRecord r : db.getMarkers()) sb.append(r.name).append('|');
		db.close();
		return sb.toString();
	}

	/** The boot service's start intent, if one was sent (other services may start beside it). */
	private Intent bootServiceStarted() throws Exception {
		Intent[] found = new Intent[1];
		MonitorTestState.waitFor(() -> {
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
				if (lib3c_boot_service.class.getName().equals(i.getComponent().getClassName())) found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	/** A boot as the system delivers it: the receiver starts the boot service, which the system then runs. */
	private void boot() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = bootServiceStarted();
		assertNotNull("boot service started", started);
		Robolectric.buildService(lib3c_boot_service.class, started).create().startCommand(0, 1);
	}

	@Test
	public void bootAddsBootMarker() throws Exception {
		prefs.edit().putBoolean("markers_auto", true).commit();
		boot();
		assertTrue(MonitorTestState.waitFor(() -> markers().contains("Boot|")));
	}

	@Test
	public void receiverDisablesItselfWhenNotNeeded() throws Exception {
		prefs.edit().putBoolean("batt_monitoring", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ComponentName name = new ComponentName(app, lib3c_boot_receiver.class);
		assertTrue(MonitorTestState.waitFor(() -> app.getPackageManager().getComponentEnabledSetting(name) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED));
		assertNull(bootServiceStarted());
	}

	@Test
	public void permanentReceiverRestartsItsService() throws Exception {
		// after an update, the ongoing notification needs the battery service: the receiver starts it
		prefs.edit().putString("notification_shortcut", "41").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(i -> battery_service.class.getName().equals(i.getComponent().getClassName())));

		// nothing needs it any more: at the next boot the receiver turns itself off for the boots after
		prefs.edit().remove("notification_shortcut").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, battery_receiver.class)));
	}

	@Test
	public void kernelAndRomMarkers() throws Exception {
		prefs.edit().putBoolean("markers_kernel", true).putBoolean("markers_rom", true).putString("lastROM", "old").commit();
		ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "LineageOS-21.0-nightly");
		System.setProperty("os.version", "6.1.0-test");
		boot();
		// first kernel seen: stored, no marker; the ROM name is cut to 10 characters
		assertTrue(MonitorTestState.waitFor(() -> markers().equals("LineageOS-...|")));
		assertEquals("6.1.0-test", prefs.getString("lastKernel", ""));

		System.setProperty("os.version", "6.1.1-test");
		boot();
		assertTrue(MonitorTestState.waitFor(() -> markers().equals("LineageOS-...|6.1.1-test|")));
	}

	@Test
	public void shutdownSavesEstimate() throws Exception {
		// the estimate was saved at 40%, an hour ago, before this boot: the monitor, started for a battery widget on the
		// home screen, reads 37% and restarts the estimate from there
		long hourAgo = System.currentTimeMillis() - 3600000L;
		prefs.edit().putString("data_estimation", hourAgo + "_40_0.0_0.0_0.0_3_0.0").commit();
		BatteryWidgetTest.placeWidget(app, at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3, 53);
		WidgetConfigureTest.monitorSends(app, 37);
		// unchanged level: nothing to save
		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		MonitorTestState.drain();
		assertEquals(3, new BatteryEstimate(prefs.getString("data_estimation", null)).cycles);

		// down to 36%: the shutdown saves it, at its time
		app.sendBroadcast(BatteryWidgetTest.battery(36));
		MonitorTestState.drain();
		long shutdown = System.currentTimeMillis();
		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		MonitorTestState.drain();
		BatteryEstimate saved = new BatteryEstimate(prefs.getString("data_estimation", null));
		assertEquals(36, saved.level);
		assertEquals(-1, saved.cycles);
		assertTrue(saved.timestamp >= shutdown);
	}
}
