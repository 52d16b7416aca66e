/*
 * Drives the community settings screen through SettingsScreensTest.open and find, seeding a
 * battery with a measured capacity through BatteryDb, and reads the results from the Data quality
 * summary, the Shared data dialog's texts and the 3c.app log tag. The work behind each of these
 * finishes after the call that starts it, so every check waits through
 * HistoryExportImportTest.waitFor before reading.
 */
package lib3c.app.battery_monitor.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.AppPaths;
import app.core.Battery;
import app.core.BatteryDb;
import app.core.NetUtils;

import ccc71.bmw.Start;
import ccc71.bmw.SettingsScreensTest;
import ccc71.bmw.settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Community sharing. There is no server here: the upload fails offline (no key store), so the
 * tests check the status reasons, the report the disclosure shows, and the once-a-week rule before sending.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityShareTest {

	static final String SCREEN = "lib3c.app.battery_monitor.prefs.battery_community_prefs";

	/**
	 * Waits until the summary is set, since the screen fills it after it opens; the text holds a
	 * score line with its reason, then the share history.
	 */
	static String status(settings activity) throws Exception {
		HistoryExportImportTest.waitFor(() -> SettingsScreensTest.find(activity, "Data quality").getSummary() != null);
		return String.valueOf(SettingsScreensTest.find(activity, "Data quality").getSummary());
	}

	/** A battery in use whose capacity was measured, with no nameplate capacity. */
	static void measuredBattery(Context context) {
		// Only measured is set, to 2800 mAh, so the status then names the missing nameplate
		// capacity and the disclosure shows 2800.
		BatteryDb db = new BatteryDb(context, 1);
		Battery battery = db.getOrCreateBattery(0);
		battery.measured = 2800;
		db.updateBattery(battery);
		db.close();
	}

	/**
	 * Appends each TextView's text and a '|', depth first, so a label can be matched whole, as
	 * "Measured capacity|", and not as the start of a longer label.
	 */
	static void texts(View v, StringBuilder out) {
		if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	@Test
	public void statusSaysWhyThereIsNoScore() throws Exception {
		// With no battery stored the score is 0/100 for lack of a measurement; after
		// measuredBattery the reason moves on to the nameplate capacity, and the score itself is
		// left unchecked.
		assertEquals("Data quality: 0/100, no capacity measurement yet\nNever shared", status(SettingsScreensTest.open(SCREEN)));

		measuredBattery(RuntimeEnvironment.getApplication());
		String s = status(SettingsScreensTest.open(SCREEN));
		assertTrue(s, s.startsWith("Data quality: ") && s.contains("/100, no nameplate capacity\n"));
	}

	@Test
	public void disclosureShowsTheReportFields() throws Exception {
		measuredBattery(RuntimeEnvironment.getApplication());
		settings activity = SettingsScreensTest.open(SCREEN);
		SettingsScreensTest.find(activity, "Shared data").performClick();
		HistoryExportImportTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);

		StringBuilder shown = new StringBuilder();
		texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
		assertTrue(shown.toString(), shown.indexOf("Measured capacity|") >= 0 && shown.indexOf("2800") >= 0);
		assertTrue(shown.toString(), shown.indexOf("Current measurement|") >= 0);
	}

	@Test
	public void sharesAtMostOnceAWeekPerReport() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The battery broadcast and AppPaths.init come before collectReport builds the report, and
		// the stored fingerprint is that same report's, so only the time of the last send differs
		// between the two runs.
		context.sendStickyBroadcast(Start.batteryChanged());
		AppPaths.init(context);
		// 86,400,000 ms is one day: a send one day ago is held back, while one 8 days ago passes
		// the once-a-week rule.
		AppPaths.editPrefs().putBoolean("communityShare", true).putText("communityLastSent.p", NetUtils.collectReport(context).fingerprint())
			.putLong("communityLastSentAt.p", System.currentTimeMillis() - 86_400_000L).apply();
		assertFalse("sent a day ago: not again", tried(context));

		AppPaths.editPrefs().putLong("communityLastSentAt.p", System.currentTimeMillis() - 8 * 86_400_000L).apply();
		assertTrue("sent 8 days ago: sent again", tried(context));
	}

	/** Runs the share task as the app does; true when it went on to enrol (which fails here: no key store). */
	static boolean tried(Context context) throws Exception {
		// The log is cleared first so the wait sees only this run's lines; the run counts as tried
		// when any 3c.app line mentions the community key, which comes from the enrolment step.
		ShadowLog.clear();
		NetUtils.runEnrollmentTask(context);
		HistoryExportImportTest.waitFor(() -> !ShadowLog.getLogsForTag("3c.app").isEmpty());
		return ShadowLog.getLogsForTag("3c.app").stream().anyMatch(l -> l.msg.contains("community key"));
	}
}
