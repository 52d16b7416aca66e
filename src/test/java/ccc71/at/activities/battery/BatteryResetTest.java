/*
 * Tests the battery tabs' menu resets under Robolectric. Each test launches the tabs activity,
 * seeds data through the app's own stores, clicks a menu item and answers the confirmation. It
 * then waits for the toast that reports completion before checking the database, the stored
 * estimate or the rebuilt menu. fill and sample share the SAMPLE timestamp, so a count sees only
 * the row the test stored.
 */
package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import app.core.BatteryDb;
import app.core.BatteryEstimate;
import app.core.BatteryHistoryStore;
import app.core.BatteryStats;
import app.core.DisplayUtil;
import ccc71.bmw.R;

/** Clear history, reset estimates and reset calibration (CalibrationTabTest) from the tabs menu, each after a confirmation. */
@RunWith(RobolectricTestRunner.class)
public class BatteryResetTest {

	/**
	 * Runs after every test; each test calls TabsRunner.launch itself, so no activity is carried
	 * between tests.
	 */
	@After
	public void close() {
		TabsRunner.close();
	}

	/** The time of the sample fill() stores (the app's own monitor may store others meanwhile). */
	private static final long SAMPLE = System.currentTimeMillis() - 60000;

	/**
	 * Counts every row of the table with no filter, so it fits only tables the monitor does not
	 * write to during the test.
	 */
	private static long rows(SQLiteDatabase db, String table) {
		return DatabaseUtils.queryNumEntries(db, table);
	}

	/**
	 * Matching the exact SAMPLE timestamp keeps the count at 0 or 1 even when the monitor stores
	 * samples of its own meanwhile.
	 */
	private static long sample(Context c) {
		return DatabaseUtils.queryNumEntries(new BatteryHistoryStore(c).getDatabase(), "battery_history", "timestamp = ?", new String[]{String.valueOf(SAMPLE)});
	}

	/** One history sample and one charge cycle. */
	private static void fill(Context c) {
		BatteryHistoryStore history = new BatteryHistoryStore(c);
		history.insertRecord(new Date(SAMPLE), 50, 3800, 300, -200, 0, false, 0, 0, 0);
		ContentValues cycle = new ContentValues();
		cycle.put("mAh", 2800);
		cycle.put("start", 20);
		cycle.put("end", 100);
		// The cycle goes straight into the cycles table, so a clear's effect on cycles can be
		// checked with rows().
		new BatteryDb(c, 2).getDatabase().insert("cycles", null, cycle);
	}

	/**
	 * Clicks the item, answers yes and blocks until the latest toast equals the expected text, so
	 * the assertions after it read the finished reset.
	 */
	private static void pick(at_batt_tabs tabs, int item, String toast) {
		shadowOf(tabs).clickMenuItem(item);
		TabsRunner.answer(true);
		TabsRunner.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void clearHistoryDropsSamplesAndCycles() {
		at_batt_tabs tabs = TabsRunner.launch(null);
		fill(tabs);
		shadowOf(tabs).clickMenuItem(R.id.menu_clear);
		// The click must show the confirmation first, not clear at once.
		assertEquals(tabs.getString(R.string.text_clear_history_confirm), TabsRunner.dialogMessage());
		TabsRunner.answer(true);
		TabsRunner.waitFor(() -> tabs.getString(R.string.text_history_cleared).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, sample(tabs));
		assertEquals(0, rows(new BatteryDb(tabs, 2).getDatabase(), "cycles"));
	}

	@Test
	public void aClearAnsweredYesWithDontAskAgainIsNotAskedAgain() {
		at_batt_tabs tabs = TabsRunner.launch(null);
		fill(tabs);
		shadowOf(tabs).clickMenuItem(R.id.menu_clear);
		AlertDialog asked = TabsRunner.latestDialog();
		// The dialog's custom view holds the don't-ask-again box as its first child.
		CheckBox box = (CheckBox) ((ViewGroup) asked.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
		assertEquals("Don't ask again", box.getText().toString());
		box.performClick();
		// With the box checked the negative button is disabled, so only a yes can be remembered.
		assertFalse(asked.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
		TabsRunner.answer(true);
		TabsRunner.waitFor(() -> tabs.getString(R.string.text_history_cleared).equals(ShadowToast.getTextOfLatestToast()));
		fill(tabs);
		// Without this reset the wait below could pass on the toast the first clear left behind.
		ShadowToast.reset();
		shadowOf(tabs).clickMenuItem(R.id.menu_clear);
		TabsRunner.waitFor(() -> tabs.getString(R.string.text_history_cleared).equals(ShadowToast.getTextOfLatestToast()));
		// The same dialog object as before proves the second clear asked nothing.
		assertSame(asked, TabsRunner.latestDialog());
		assertEquals(0, sample(tabs));
	}

	@Test
	public void answeringNoKeepsEverything() throws Exception {
		at_batt_tabs tabs = TabsRunner.launch(null);
		fill(tabs);
		shadowOf(tabs).clickMenuItem(R.id.menu_clear);
		TabsRunner.answer(false);
		// Gives a declined clear time to act before the checks that nothing changed; a toast or a
		// missing row would show it did.
		Thread.sleep(300);
		TabsRunner.waitFor(() -> true);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(1, sample(tabs));
		assertEquals(1, rows(new BatteryDb(tabs, 2).getDatabase(), "cycles"));
	}

	@Test
	public void resetEstimatesRestartsFromTheCurrentLevel() {
		at_batt_tabs tabs = TabsRunner.launch(null);
		BatteryEstimate old = new BatteryEstimate();
		old.timestamp = 1000L;
		old.level = 90;
		old.slope = 12.5f;
		old.cycles = 3;
		BatteryStats.setEstimation(tabs, old);
		pick(tabs, R.id.menu_reset, tabs.getString(R.string.text_estimates_cleared));
		BatteryEstimate now = BatteryStats.getEstimation(tabs, 0, 0);
		// The stored 90 %, slope 12.5 and 3 cycles are replaced: level 42, slope 0 and cycles 0.
		assertEquals(42, now.level);
		assertEquals(0f, now.slope, 0f);
		assertEquals(0, now.cycles);
	}

	@Test
	public void withoutMonitoringTheMenuOffersNoHistoryReset() {
		at_batt_tabs tabs = TabsRunner.launch(null);
		Menu menu = new MenuBuilder(tabs);
		// A fresh MenuBuilder each time, so the second check sees only what onCreateOptionsMenu
		// adds with monitoring off.
		tabs.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.menu_clear));
		DisplayUtil.putBooleanPref(tabs.getString(R.string.PREFSKEY_BATT_MONITORING), false);
		menu = new MenuBuilder(tabs);
		tabs.onCreateOptionsMenu(menu);
		for (int id : new int[]{R.id.menu_clear, R.id.menu_reset, R.id.menu_marker_add, R.id.menu_community_compare})
			assertNull(menu.findItem(id));
		// Reset calibration is the one item here that stays with monitoring off.
		assertNotNull(menu.findItem(R.id.menu_reset_calibration));
	}
}
