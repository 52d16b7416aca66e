/*
 * Drives the community compare screen offline, under Robolectric. open reaches it through the tabs
 * menu, builds the started activity and waits until its progress view is gone. show hands a parsed
 * JSON answer to the screen through an AsyncLoaderTask's onPostExecute, with no server involved.
 * The tests check which notice or content shows, how the answer's numbers are formatted and how
 * the model filter narrows the picker. CalibrationTabTest also reaches the screen through
 * open(tabs).
 */
package ccc71.at.activities.battery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.core.AsyncLoaderTask;
import app.core.CategoryValue;
import app.core.CommunityModel;
import app.core.CommunityResult;
import app.core.CommunityResults;
import ccc71.bmw.R;

/** Community compare, offline here (no installation id, no server), and its parsing and filter rules. */
@RunWith(RobolectricTestRunner.class)
public class CommunityCompareTest {

	/**
	 * Runs after each test; every test opens its own tabs and screen.
	 */
	@After
	public void close() {
		TabsRunner.close();
	}

	private static at_community_compare open() {
		return open(TabsRunner.launch(null));
	}

	/** Opens the screen as the tabs menu does and waits for its first load. */
	static at_community_compare open(at_batt_tabs tabs) {
		shadowOf(tabs).clickMenuItem(R.id.menu_community_compare);
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		// The menu item must start exactly this activity; the intent is then reused to build it.
		assertEquals(at_community_compare.class.getName(), intent.getComponent().getClassName());
		at_community_compare screen = Robolectric.buildActivity(at_community_compare.class, intent).setup().get();
		// A gone progress view marks the first load as over, so later calls to show are not
		// overwritten by it.
		TabsRunner.waitFor(() -> screen.progress.getVisibility() == View.GONE);
		return screen;
	}

	@Test
	public void offlineWithoutSharingShowsTheLockedNoticeAndItsSettingsLink() {
		at_community_compare screen = open();
		assertEquals(screen.getString(R.string.community_compare_locked), screen.notice.getText().toString());
		assertEquals(View.VISIBLE, screen.notice.getVisibility());
		// With sharing off only the locked notice shows; the model row and content stay hidden.
		assertEquals(View.GONE, screen.modelRow.getVisibility());
		assertEquals(View.GONE, screen.content.getVisibility());
		screen.openSettings.performClick();
		assertEquals("lib3c.app.battery_monitor.prefs.battery_community_prefs",
				shadowOf(screen).getNextStartedActivity().getStringExtra(":android:show_fragment"));
	}

	@Test
	public void offlineWhileSharingSaysUnavailable() {
		// Sharing on but still offline swaps the locked notice for the unavailable one.
		TabsRunner.pref("communityShare", true);
		at_community_compare screen = open();
		assertEquals(screen.getString(R.string.community_compare_unavailable), screen.notice.getText().toString());
	}

	/** A server answer as the task hands it to the screen. */
	private static void show(at_community_compare screen, String json) throws Exception {
		// The result is set directly, so nothing is fetched; onPostExecute gets null and reads the
		// answer from task.result.
		AsyncLoaderTask task = new AsyncLoaderTask(screen, null);
		task.result = CommunityResult.parse(new JSONObject(json));
		task.onPostExecute(null);
	}

	private static String text(at_community_compare screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void answerShowsHealthInTenthsAndNotAvailableForMissingStats() throws Exception {
		at_community_compare screen = open();
		screen.results = new CommunityResults();
		// Health is measured over original: 2800 / 3200 = 87.5 %.
		screen.results.categories.addAll(Arrays.asList(new CategoryValue("meas", 2800), new CategoryValue("orig", 3200)));
		show(screen, "{\"k\":\"pixel7\",\"n\":14,\"orig\":4355,\"health\":{\"v\":912,\"min\":850,\"max\":990},"
				+ "\"stats\":{\"total_cycles\":{\"v\":210},\"measured_mah\":{\"min\":1}}}");
		assertEquals(View.VISIBLE, screen.content.getVisibility());
		assertEquals(String.format("%.1f%%", 87.5), text(screen, R.id.cc_health_you));
		// The answer gives health in tenths: 912 shows as 91.2 %; %.1f uses the same default
		// locale as the screen.
		assertEquals(String.format("%.1f%%", 91.2), text(screen, R.id.cc_health_community));
		assertEquals("2800 mAh", text(screen, R.id.cc_you_meas));
		String na = screen.getString(R.string.text_not_available);
		// measured_mah carries only a min and no v, so it shows as not available; there is no ac
		// category either.
		assertEquals(na, text(screen, R.id.cc_theirs_meas));
		assertEquals("210", text(screen, R.id.cc_theirs_cyc));
		assertEquals(na, text(screen, R.id.cc_you_ac));
		assertEquals("4355 mAh", text(screen, R.id.cc_theirs_orig));
		assertEquals("pixel7", screen.selectedModel);
	}

	@Test
	public void answersWithoutSamplesShowANotice() throws Exception {
		at_community_compare screen = open();
		// n 0 with need 3 shows the need-more notice with 3; with neither key the no-data notice
		// shows and needed stays null.
		show(screen, "{\"k\":\"a\",\"n\":0,\"need\":3}");
		assertEquals(screen.getString(R.string.community_compare_need_more, 3), screen.notice.getText().toString());
		assertEquals(View.GONE, screen.content.getVisibility());
		show(screen, "{\"k\":\"a\"}");
		assertEquals(screen.getString(R.string.community_compare_no_data), screen.notice.getText().toString());
		assertNull(CommunityResult.parse(new JSONObject("{\"k\":\"a\"}")).needed);
	}

	@Test
	public void modelFilterIsATrimmedCaseFreeMatchSortedByName() throws Exception {
		at_community_compare screen = open();
		screen.models = Arrays.asList(new CommunityModel(12, "p7", "Pixel 7", "GVU6C"), new CommunityModel(3, "s21", "", "Galaxy S21"),
				new CommunityModel(5, "p6", null, null), new CommunityModel(8, "p6a", "pixel 6a", ""));
		show(screen, "{\"k\":\"p7\",\"n\":0}");
		assertEquals(View.VISIBLE, screen.modelPickerGroup.getVisibility());
		assertEquals(4, screen.modelPicker.getEntries().length);
		// The filter is trimmed and case-free: only "pixel 6a" and "Pixel 7" match. Models with a
		// null or empty name, or another name, drop out. The matches are sorted case-free by name,
		// each with its count in brackets.
		screen.modelFilter.setText("  PIXEL ");
		assertArrayEquals(new String[]{"pixel 6a (8)", "Pixel 7 (12)"}, screen.modelPicker.getEntries());
		// The selection stays on p7, the model the answer's k named.
		assertEquals("p7", screen.modelPicker.getSelectedValue());
	}
}
