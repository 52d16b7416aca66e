package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Process;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.List;

import app.core.AppBatteryStatsFragment;
import app.core.BatteryStatsFragment;
import app.core.StatsChartActivity;
import ccc71.bmw.R;
import lib3c.battery.lib3c_stats_service;
import lib3c.ui.shortcuts.ShortcutCreateTest;
import lib3c.ui.shortcuts.lib3c_shortcut_create;

/** The statistics tab; which fragment it gets depends on usage access (API 30 and up). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTabTest {

	@After
	public void close() {
		TabScreen.close();
	}

	@Test
	public void withoutUsageAccessTheLegacyStatsShow() {
		// as on a device until the user grants usage access (Robolectric allows every op)
		usageAccess(AppOpsManager.MODE_DEFAULT);
		at_batt_tabs activity = TabScreen.open("past_times", 60, 0);
		assertTrue(String.valueOf(activity.findTab("past_times").fragment), activity.findTab("past_times").fragment instanceof AppBatteryStatsFragment);
		assertEquals("Statistics", activity.findTab("past_times").title);
		TabScreen.waitFor(() -> TabScreen.texts(activity.getWindow().getDecorView()).contains("Summary"));
		// what it lacks, and the way to grant it
		View view = TabScreen.view(activity, "past_times");
		TextView requires = view.findViewById(R.id.tv_requires_usage);
		assertTrue(requires.isShown());
		assertEquals(activity.getString(R.string.text_requires_usage_permission_pie), requires.getText().toString());
		View grant = view.findViewById(R.id.button_grant);
		assertTrue(grant.isShown());
		grant.performClick();
		assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	/** The "Statistics" home shortcut (74), as the launcher gets it from the shortcut picker, opens the tabs on the statistics tab. */
	@Test
	public void theStatisticsShortcutOpensTheStatisticsTab() throws Exception {
		lib3c_shortcut_create picker = ShortcutCreateTest.open(new Intent(Intent.ACTION_CREATE_SHORTCUT).setClass(RuntimeEnvironment.getApplication(), lib3c_shortcut_create.class));
		assertTrue(ShortcutCreateTest.choose(picker, 74));
		Intent shortcut = shadowOf(picker).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(at_batt_tabs.class.getName(), shortcut.getComponent().getClassName());
		at_batt_tabs activity = TabScreen.open(shortcut.getStringExtra("ccc71.at.batt_id"), 60, 0);
		assertEquals("past_times", ((app.core.TabInfo) activity.getTabsAdapter().visibleTabs.get(activity.pager.getCurrentItem())).tag);
	}

	/**
	 * Opened without usage access, the tabs take the legacy statistics; once the system helper (which serves the app's
	 * stats service) is installed, that tab lists the stats, and a tap on its screen row opens the past-stats screen:
	 * the screen time and the share of the battery for each of the five brightness bins (none on this device).
	 */
	@Test
	public void theScreenRowOfTheLegacyStatisticsOpensThePastStats() {
		usageAccess(AppOpsManager.MODE_DEFAULT);
		at_batt_tabs activity = TabScreen.open("status", 60, 0);
		Application context = RuntimeEnvironment.getApplication();
		PackageInfo helper = new PackageInfo();
		helper.packageName = "ccc71.at.system";
		helper.applicationInfo = new ApplicationInfo();
		helper.applicationInfo.packageName = helper.packageName;
		shadowOf(context.getPackageManager()).installPackage(helper);
		shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName("ccc71.at.system", lib3c_stats_service.class.getName()),
				Robolectric.setupService(lib3c_stats_service.class).onBind(new Intent()));
		activity.selectTab("past_times");
		AppBatteryStatsFragment tab = (AppBatteryStatsFragment) activity.findTab("past_times").fragment;
		TabScreen.waitFor(() -> tab.stats != null);

		tab.rootView.findViewById(R.id.stat_row_3).performClick();
		TabScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof StatsChartActivity
				&& TabScreen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).size() == 10);
		List<String> bins = TabScreen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		for (int i = 0; i < 5; i++) assertEquals(List.of("n/a", "0.00%"), bins.subList(2 * i, 2 * i + 2));
	}

	@Test
	public void withUsageAccessTheAppsUseIsListed() {
		usageAccess(AppOpsManager.MODE_ALLOWED);
		// up for three hours, two apps used for 45 and 20 minutes
		ShadowSystemClock.advanceBy(Duration.ofHours(3));
		app("com.example.chat", "Chat", 10101, 20);
		app("com.example.maps", "Maps", 10102, 45);

		at_batt_tabs activity = TabScreen.open("past_times", 60, 0);
		assertTrue(activity.findTab("past_times").fragment instanceof BatteryStatsFragment);
		View view = TabScreen.view(activity, "past_times");
		TabScreen.waitFor(() -> TabScreen.texts(view).contains("Since charged"));
		// the longest use first, each app by its name with its time, in a readable color
		ExpandableListView table = view.findViewById(R.id.stat_table);
		TabScreen.waitFor(() -> table.getExpandableListAdapter() != null);
		for (String[] row : new String[][] {{"1", "Maps", "45m"}, {"2", "Chat", "20m"}}) {
			TabScreen.waitFor(() -> { table.setSelectedGroup(Integer.parseInt(row[0])); return TabScreen.texts(table).contains(row[1]); });
			List<String> texts = TabScreen.texts(table);
			assertEquals(texts.toString(), row[2], texts.get(texts.indexOf(row[1]) + 1));
			assertTrue(Color.alpha(nameColor(table, row[1])) != 0);
		}
	}

	/** The filter button pressed once shows user apps only: the tabs opened again list the user app and not the system one. */
	@Test
	public void theUserFilterKeepsUserAppsAndDropsSystemApps() {
		usageAccess(AppOpsManager.MODE_ALLOWED);
		ShadowSystemClock.advanceBy(Duration.ofHours(3));
		app("com.example.maps", "Maps", 10102, 45);
		app("com.example.dialer", "Dialer", 10103, 20);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.example.dialer").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		shadowOf(TabScreen.open("past_times", 60, 0)).clickMenuItem(R.id.menu_filter_app);
		TabScreen.close();
		ExpandableListView table = TabScreen.view(TabScreen.open("past_times", 60, 0), "past_times").findViewById(R.id.stat_table);
		TabScreen.waitFor(() -> table.getExpandableListAdapter() != null);
		TabScreen.waitFor(() -> { table.setSelectedGroup(1); return TabScreen.texts(table).contains("Maps"); });
		assertEquals(TabScreen.texts(table).toString(), 2, table.getExpandableListAdapter().getGroupCount());
	}

	/** A long press on an app opens the open-app dialog; its backups button lists the app by the name the names cache keeps. */
	@Test
	public void longPressOnAnAppOpensItsDialogNamedFromTheNamesCache() {
		usageAccess(AppOpsManager.MODE_ALLOWED);
		ShadowSystemClock.advanceBy(Duration.ofHours(3));
		app("com.example.maps", "Maps", 10102, 45);
		at_batt_tabs activity = TabScreen.open("past_times", 60, 0);
		View view = TabScreen.view(activity, "past_times");
		ExpandableListView table = view.findViewById(R.id.stat_table);
		TabScreen.waitFor(() -> table.getExpandableListAdapter() != null);
		TabScreen.waitFor(() -> { table.setSelectedGroup(1); return TabScreen.texts(table).contains("Maps"); });
		TabScreen.longPress(TabScreen.row(table, "Maps"));
		TabScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof app.core.OpenAppDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_open_backup).performClick();
		TabScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof app.core.BackupDialog);
		assertEquals(List.of("Maps", "0 backups"), TabScreen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		// the name is kept for the next time
		app.core.NameCache names = new app.core.NameCache(activity, 0);
		android.database.Cursor c = names.getDatabase().query("names", new String[] {"name"}, "package = ?", new String[] {"com.example.maps"}, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("Maps", c.getString(0));
		c.close();
		names.close();
	}

	/**
	 * Reset, as a new user tries it: the rows then show only what was used since the reset, and the tabs opened again
	 * read the stored choice back as the same mode, with the time since the reset.
	 */
	@Test
	public void sinceResetShowsOnlyTheUseAfterTheResetAlsoWhenOpenedAgain() {
		usageAccess(AppOpsManager.MODE_ALLOWED);
		ShadowSystemClock.advanceBy(Duration.ofHours(3));
		app("com.example.chat", "Chat", 10101, 20);
		app("com.example.maps", "Maps", 10102, 45);
		View view = TabScreen.view(TabScreen.open("past_times", 60, 0), "past_times");
		ExpandableListView table = view.findViewById(R.id.stat_table);
		TabScreen.waitFor(() -> TabScreen.texts(table).contains("Maps"));

		view.findViewById(R.id.button_reset).performClick();
		TabScreen.waitFor(() -> table.getExpandableListAdapter() != null && TabScreen.texts(view).contains("Since reset"));
		assertEquals(TabScreen.texts(table).toString(), 1, table.getExpandableListAdapter().getGroupCount());

		// an hour later the system counts 30 more minutes of Maps, and 10 of Notes
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		ShadowUsageStatsManager.reset();
		app("com.example.chat", "Chat", 10101, 20);
		app("com.example.maps", "Maps", 10102, 75);
		app("com.example.notes", "Notes", 10103, 10);
		TabScreen.close();
		View reopened = TabScreen.view(TabScreen.open("past_times", 60, 0), "past_times");
		ExpandableListView rows = reopened.findViewById(R.id.stat_table);
		TabScreen.waitFor(() -> TabScreen.texts(rows).contains("Notes"));
		List<String> texts = TabScreen.texts(rows);
		assertEquals(texts.toString(), 3, rows.getExpandableListAdapter().getGroupCount());
		assertEquals("30m", texts.get(texts.indexOf("Maps") + 1));
		assertEquals("10m", texts.get(texts.indexOf("Notes") + 1));
		assertTrue(TabScreen.texts(reopened).toString(), TabScreen.texts(reopened).contains("Since reset"));
		assertEquals("1h00m", ((TextView) reopened.findViewById(R.id.battery_since)).getText().toString());

		// a tap on a row without details opens the app as a long-press does
		View maps = TabScreen.row(rows, "Maps");
		rows.performItemClick(maps, rows.getPositionForView(maps), 0);
		TabScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof app.core.OpenAppDialog);
	}

	/** The text color of the shown row's text that reads name. */
	private static int nameColor(View view, String name) {
		if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) return ((TextView) view).getCurrentTextColor();
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				int color = nameColor(((android.view.ViewGroup) view).getChildAt(i), name);
				if (color != 0) return color;
			}
		return 0;
	}

	/** Installs an app that the usage stats show in the foreground for that many minutes this last hour. */
	private static void app(String packageName, String label, int uid, int minutes) {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.uid = uid;
		shadowOf(context.getPackageManager()).installPackage(info);
		long now = System.currentTimeMillis();
		shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
				ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
						.setFirstTimeStamp(now - 3600000L).setLastTimeStamp(now - 60000L).setTotalTimeInForeground(minutes * 60000L).build());
	}

	private static void usageAccess(int mode) {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
			.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), mode);
	}
}
