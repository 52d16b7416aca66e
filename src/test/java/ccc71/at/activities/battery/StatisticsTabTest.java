package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppBatteryStatsFragment;
import app.core.BatteryStatsFragment;

/** Job 7: the statistics tab; which fragment it gets depends on usage access (API 30 and up). */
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
	}

	@Test
	public void withUsageAccessTheStatsFragmentShows() {
		usageAccess(AppOpsManager.MODE_ALLOWED);
		at_batt_tabs activity = TabScreen.open("past_times", 60, 0);
		assertTrue(activity.findTab("past_times").fragment instanceof BatteryStatsFragment);
		TabScreen.waitFor(() -> TabScreen.texts(TabScreen.view(activity, "past_times")).contains("Since charged"));
	}

	private static void usageAccess(int mode) {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
			.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), mode);
	}
}
