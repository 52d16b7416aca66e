/*
 * Opens the settings activity through SettingsScreensTest.open, clicks a hub header, and checks
 * which fragment is then shown. Each test then finds preferences by title, calls their change
 * listeners directly and checks the stored values or summaries. callChangeListener only runs the
 * listener, so anything stored comes from the listener itself or from an explicit setValue. The
 * @After step removes the purchase ids added and restores the night mode.
 */
package ccc71.bmw;

import static ccc71.bmw.SettingsScreensTest.find;
import static ccc71.bmw.SettingsScreensTest.open;
import static ccc71.bmw.SettingsScreensTest.shown;
import static ccc71.bmw.SettingsScreensTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import app.core.DisplayUtil;
import app.core.PrefsHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import lib3c.service.boot.lib3c_boot_receiver;

/** The monitoring, markers, notification, theme and colours screens opened from the settings hub. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensMoreTest {

	static settings fromHub(String header, String fragment) {
		settings activity = open(null);
		find(activity, header).performClick();
		// The click's fragment transaction runs on the main looper, so the looper is idled before
		// the shown fragment is read.
		ShadowLooper.idleMainLooper();
		assertEquals(fragment, shown(activity).getClass().getName());
		return activity;
	}

	@After
	public void unpaid() {
		// The kernel test adds an item to sPids, and the theme test changes the night mode; both
		// are undone so they do not carry into later tests.
		PrefsHolder.sPids.clear();
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
	}

	@Test
	public void monitoringScreenShowsItsSettingsAndChecksTheMultiplier() {
		settings activity = fromHub("Monitoring", "lib3c.app.battery_monitor.prefs.battery_monitor_prefs");
		assertTrue(titles(activity).toString(), titles(activity).containsAll(Arrays.asList("Battery monitoring", "mA reading method", "Temperature multiplier")));
		Preference multi = find(activity, "Temperature multiplier");
		// "x1" is refused and "1.1" accepted.
		assertFalse(multi.callChangeListener("x1"));
		assertTrue(multi.callChangeListener("1.1"));
		Preference estimates = find(activity, "Estimates");
		assertTrue(estimates.callChangeListener("0"));
		// The summary changes with no value stored, so the listener itself sets it to the off
		// text.
		assertEquals(activity.getString(R.string.prefs_estimate_discharge_off), String.valueOf(estimates.getSummary()));
	}

	@Test
	public void kernelMarkersNeedTheirItemAndThenTheBootReceiver() {
		Context ctx = RuntimeEnvironment.getApplication();
		settings activity = fromHub("Markers", "lib3c.app.battery_monitor.prefs.battery_markers_prefs");
		assertTrue(titles(activity).toString(), titles(activity).contains("Charge markers (locked)"));
		TwoStatePreference kernel = (TwoStatePreference) find(activity, "Kernel markers (locked)");
		kernel.performClick();
		// Without the item in sPids the listener refuses the change, so the switch stays off.
		assertFalse("unpaid: the change is refused", kernel.isChecked());

		PrefsHolder.sPids.add(PrefsHolder.getInstance().getAutoMarkers());
		// With the item added, the click is accepted: the preference is stored as true and the
		// boot receiver component is enabled.
		kernel.performClick();
		assertTrue(DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_MARKERS_KERNEL), false));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, ctx.getPackageManager().getComponentEnabledSetting(new ComponentName(ctx, lib3c_boot_receiver.class)));
	}

	/** Tweaks, Charge limit (greyed here, as this host has no limiter): a limit out of 40..100 is refused and stored as 100. */
	@Test
	public void chargeLimitOutOfRangeIsStoredAs100() {
		Context ctx = RuntimeEnvironment.getApplication();
		Preference limit = find(fromHub("Tweaks", "lib3c.app.battery_monitor.prefs.battery_tweaks_prefs"), "Charge limit (%)");
		assertTrue(limit.callChangeListener("80"));
		// Out of the range 40..100, "30" is refused. The stored value is then "100", since
		// callChangeListener persisted nothing for "80".
		assertFalse(limit.callChangeListener("30"));
		assertEquals("100", DisplayUtil.getPrefs().getString(ctx.getString(R.string.PREFSKEY_CHARGE_LIMIT), ""));
	}

	@Test
	public void notificationScreenShowsTheTextChoice() {
		List<String> t = titles(fromHub("Notification", "lib3c.app.battery_monitor.prefs.battery_notification_prefs"));
		assertTrue(t.toString(), t.contains("Notification text"));
	}

	@Test
	public void themeIsStoredAsItsModeAndColoursShowTheirSummaries() {
		settings activity = fromHub("Theme", "lib3c.ui.settings.fragments.lib3c_theme_fragment");
		assertTrue(titles(activity).toString(), titles(activity).containsAll(Arrays.asList("Theme", "Font size (locked)", "Usage color")));
		Preference theme = find(activity, "Theme");
		assertTrue(theme.callChangeListener(String.valueOf(AppCompatDelegate.MODE_NIGHT_NO)));
		((androidx.preference.ListPreference) theme).setValue(String.valueOf(AppCompatDelegate.MODE_NIGHT_NO));
		assertEquals(AppCompatDelegate.MODE_NIGHT_NO, DisplayUtil.getThemeMode());
		assertEquals(activity.getString(R.string.prefs_light_theme), String.valueOf(theme.getSummary()));

		// The colours screen is checked through a new activity opened from the hub.
		settings colours = fromHub("Colors", "lib3c.ui.settings.fragments.lib3c_theme_colors_fragment");
		assertEquals(colours.getString(R.string.prefs_summary_user_color), String.valueOf(find(colours, "User apps color").getSummary()));
	}
}
