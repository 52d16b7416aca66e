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

import java.util.List;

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
		at_batt_tabs activity = TabScreen.open("past_times", 60, 0);
		assertTrue(String.valueOf(activity.findTab("past_times").fragment), activity.findTab("past_times").fragment instanceof AppBatteryStatsFragment);
		assertEquals("Statistics", activity.findTab("past_times").title);
		TabScreen.waitFor(() -> TabScreen.texts(TabScreen.view(activity, "past_times")).contains("Since charged"));
		List<String> texts = TabScreen.texts(TabScreen.view(activity, "past_times"));
		assertTrue(texts.toString(), texts.contains("Since charged"));
	}

	@Test
	public void withUsageAccessTheStatsFragmentShows() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
			.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
		at_batt_tabs activity = TabScreen.open("past_times", 60, 0);
		assertTrue(activity.findTab("past_times").fragment instanceof BatteryStatsFragment);
		System.out.println("STATS " + TabScreen.texts(TabScreen.view(activity, "past_times")));
	}
}
