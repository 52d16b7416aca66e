package lib3c.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.PowerManager;

import app.battery.ProfileDatabase;
import app.battery.ProfileLauncher;
import app.core.AppPaths;

import lib3c.widgets.lib3c_widget_base;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A watch starts a profile (ProfileLauncher); the profile service applies the screen-on or screen-off half. */
@RunWith(RobolectricTestRunner.class)
public class ProfileServiceTest {

	final Context context = RuntimeEnvironment.getApplication();

	/** A fresh process knows no widgets: those of earlier tests in this JVM made the app start run the widgets service. */
	@Before
	public void noWidgets() {
		lib3c_widget_base.widgetIds.clear();
		lib3c_widget_base.appWidgetManager = null;
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
	}

	/** Stores a profile (name, screen-on settings, screen-off settings) with its flags, as the profile editor does. */
	long profile(String name, long flags) {
		ProfileDatabase db = new ProfileDatabase(context, 0);
		ContentValues values = new ContentValues();
		values.put("type", flags);
		values.put("profile", name + "\nbrightness=200\nbrightness=20");
		long id = db.getDatabase().insert("profile", null, values);
		db.close();
		return id;
	}

	void plugged(int plug) {
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
			.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plug));
	}

	void screen(boolean on) {
		shadowOf(context.getSystemService(PowerManager.class)).setIsInteractive(on);
	}

	/** Starts the profile as a watch does, runs the service on the intent it got, and waits until it stops itself. */
	lib3c_profile_service run(long id) throws Exception {
		ProfileLauncher.startProfile(context, id);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(started);
		lib3c_profile_service service = Robolectric.buildService(lib3c_profile_service.class, started).create().startCommand(0, 1).get();
		for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue("the service stops when the profile is applied", shadowOf(service).isStoppedBySelf());
		return service;
	}

	static long current() {
		return AppPaths.getPrefs().getLong("prefskey.profile.id", -1L);
	}

	@Test
	public void screenOnProfileBecomesCurrent() throws Exception {
		screen(true);
		long id = profile("Day", 0);
		run(id);
		assertEquals(id, current());
	}

	@Test
	public void screenOffProfileIsAppliedWhenUnplugged() throws Exception {
		screen(false);
		plugged(0);
		long id = profile("Night", 0);
		run(id);
		assertEquals(id, current());
	}

	@Test
	public void chargingSkipsScreenOffTweaksUnlessTheProfileAsks() throws Exception {
		screen(false);
		plugged(BatteryManager.BATTERY_PLUGGED_AC);
		run(profile("Night", 0));
		assertEquals("charging: not applied", -1L, current());

		long always = profile("Night while charging", 4);
		run(always);
		assertEquals(always, current());
	}
}
