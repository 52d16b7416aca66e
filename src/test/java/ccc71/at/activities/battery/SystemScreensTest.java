package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import ccc71.bmw.R;

/** The system battery screens opened from the tabs menu and the status tab buttons. */
@RunWith(RobolectricTestRunner.class)
public class SystemScreensTest {

	@After
	public void close() {
		TabsRunner.close();
	}
	/**
	 * The system screens that the menu items and the status buttons open.
	 */
	static final ComponentName HISTORY = new ComponentName("com.android.settings", "com.android.settings.battery_history.BatteryHistory");
	static final ComponentName USAGE = new ComponentName("com.android.settings", "com.android.settings.fuelgauge.PowerUsageSummary");
	static final ComponentName TESTING = new ComponentName("com.android.settings", "com.android.settings.TestingSettings");
	static final ComponentName TESTING2 = new ComponentName("com.android.settings", "com.android.settings.Settings$TestingSettingsActivity");

	/** Installs the system screens named (a usage screen answers POWER_USAGE_SUMMARY). */
	private static void install(ComponentName... screens) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		for (ComponentName cn : screens) {
			pm.addActivityIfNotPresent(cn);
			// Compared by identity, so only the USAGE constant itself takes this branch. The usage
			// screen is reached by its action (see the menu_usage check), so it needs an intent
			// filter rather than a component match.
			if (cn == USAGE) {
				pm.addIntentFilterForActivity(cn, new IntentFilter(Intent.ACTION_POWER_USAGE_SUMMARY));
			} else {
				ResolveInfo info = new ResolveInfo();
				info.activityInfo = new ActivityInfo();
				info.activityInfo.packageName = cn.getPackageName();
				info.activityInfo.name = cn.getClassName();
				// The other screens are resolved by an explicit-component ACTION_VIEW intent.
				pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setComponent(cn), info);
			}
		}
	}

	private static Menu menu(at_batt_tabs tabs) {
		// A fresh MenuBuilder filled by onCreateOptionsMenu, so findItem shows only the items the
		// activity chose to add.
		Menu menu = new MenuBuilder(tabs);
		tabs.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void menuOpensTheBatteryHistoryAndUsageScreens() {
		install(HISTORY, USAGE);
		at_batt_tabs tabs = TabsRunner.launch(null);
		Menu menu = menu(tabs);
		assertNotNull(menu.findItem(R.id.menu_stats));
		assertNotNull(menu.findItem(R.id.menu_usage));
		// The testing screen is not installed here, so its item is left out.
		assertNull(menu.findItem(R.id.menu_test));

		shadowOf(tabs).clickMenuItem(R.id.menu_stats);
		Intent started = shadowOf(tabs).getNextStartedActivity();
		assertEquals(HISTORY, started.getComponent());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		shadowOf(tabs).clickMenuItem(R.id.menu_usage);
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(tabs).getNextStartedActivity().getAction());
	}

	@Test
	public void missingScreensLeaveTheMenu() {
		// Nothing installed: all three items are dropped.
		Menu menu = menu(TabsRunner.launch(null));
		assertNull(menu.findItem(R.id.menu_stats));
		assertNull(menu.findItem(R.id.menu_usage));
		assertNull(menu.findItem(R.id.menu_test));
	}

	@Test
	public void testScreenAsksFirstAndFallsBackToTheSettingsActivity() {
		install(TESTING2);
		// With checkActivities on, starting an intent that resolves to nothing throws instead of
		// being recorded. Only the TESTING2 component can then open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		at_batt_tabs tabs = TabsRunner.launch(null);
		assertNotNull(menu(tabs).findItem(R.id.menu_test));
		shadowOf(tabs).clickMenuItem(R.id.menu_test);
		assertEquals(tabs.getString(R.string.warning_phone_test_screen), TabsRunner.dialogMessage());
		// Nothing starts until the warning dialog is answered.
		assertNull(shadowOf(tabs).getNextStartedActivity());
		TabsRunner.answer(true);
		assertEquals(TESTING2, shadowOf(tabs).getNextStartedActivity().getComponent());
	}

	@Test
	public void usageScreenThatCannotStartShowsAMessage() {
		// No usage screen is installed, so the start fails, and the app shows text_no_usage
		// instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		at_batt_tabs tabs = TabsRunner.launch(null);
		shadowOf(tabs).clickMenuItem(R.id.menu_usage);
		assertEquals(tabs.getString(R.string.text_no_usage), TabsRunner.dialogMessage());
	}

	@Test
	public void statusTabUsageButtonOpensTheUsageScreen() {
		install(USAGE);
		at_batt_tabs tabs = TabsRunner.launch("status");
		// The history screen is missing, so only the usage button is shown.
		assertEquals(View.GONE, tabs.findViewById(R.id.stats_button).getVisibility());
		View usage = tabs.findViewById(R.id.usage_button);
		assertEquals(View.VISIBLE, usage.getVisibility());
		usage.performClick();
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(tabs).getNextStartedActivity().getAction());
	}
}
