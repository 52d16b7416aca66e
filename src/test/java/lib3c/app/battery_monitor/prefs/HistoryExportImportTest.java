/*
 * Tests exporting and importing battery history from the Battery settings screen by driving the
 * document picker through Robolectric. Each test opens the screen, seeds the history store
 * directly, and uses pick to click an entry and answer the picker with DOC. The content resolver
 * shadow supplies DOC's streams: give registers the text an import reads, and the export test
 * registers an output buffer plus a cursor for the document name. waitFor then pumps the main
 * looper until the background work reports back as a dialog or toast, and the tests check that and
 * the rows left in the store.
 */
package lib3c.app.battery_monitor.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.OpenableColumns;

import app.core.BatteryHistoryStore;

import ccc71.bmw.SettingsScreensTest;
import ccc71.bmw.settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Battery history export and import from the Battery settings screen, through the document picker. */
@RunWith(RobolectricTestRunner.class)
public class HistoryExportImportTest {

	/**
	 * Fragment class name handed to SettingsScreensTest.open to show the Battery settings screen.
	 */
	static final String SCREEN = "lib3c.app.battery_monitor.prefs.battery_prefs";

	/**
	 * Document URI every picker answer carries; streams and the name cursor are registered against
	 * this same URI, so both must match exactly.
	 */
	static final Uri DOC = Uri.parse("content://com.android.externalstorage.documents/document/bmw_history.txt");

	/** Clicks the entry, checks the picker it asks for, and answers it with the document. */
	static void pick(settings activity, String entry, String action) {
		// getNextStartedActivityForResult below returns null if the click started nothing, so a
		// missing or renamed entry fails here as a null dereference.
		SettingsScreensTest.find(activity, entry).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(action, picker.getAction());
		// Delivers RESULT_OK with DOC as data back to the activity, as if the user had chosen that
		// document.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(DOC));
	}

	static void give(settings activity, String text) {
		// The registered stream can be read once, so each import test calls give before its own
		// pick.
		shadowOf(activity.getContentResolver()).registerInputStream(DOC, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Polls up to 100 times with a 50 ms sleep, about 5 seconds, and returns quietly on timeout so
	 * the following asserts report the failure; the final idle runs work posted just as the
	 * condition turned true, such as showing the result dialog.
	 */
	static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	static int count(settings activity) {
		// The range 0 to Long.MAX_VALUE covers every timestamp, so this counts all stored records.
		BatteryHistoryStore store = new BatteryHistoryStore(activity);
		int n = store.countRecords(0, Long.MAX_VALUE);
		store.close();
		return n;
	}

	@Test
	public void exportWritesOneLinePerRecord() throws Exception {
		settings activity = SettingsScreensTest.open(SCREEN);
		BatteryHistoryStore store = new BatteryHistoryStore(activity);
		// Records start an hour back so both fall before now.
		long t = System.currentTimeMillis() - 3_600_000L;
		// The assertions expect 305 written as 30.5°C, plug value 2 as usb, true as on and the
		// last argument -1 as restart.
		store.insertRecord(new Date(t), 85, 4100, 305, -320, 2, true, 0, 0, -1);
		store.insertRecord(new Date(t + 600_000L), 84, 4090, 300, -310, 0, false, 0, 0, 0);
		store.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The export writes into this buffer instead of real storage.
		shadowOf(activity.getContentResolver()).registerOutputStream(DOC, out);
		// the storage provider tells the document's name
		RoboCursor name = new RoboCursor();
		name.setColumnNames(Arrays.asList(OpenableColumns.DISPLAY_NAME));
		name.setResults(new Object[][] {{"bmw_history.txt"}});
		shadowOf(activity.getContentResolver()).setCursor(DOC, name);

		pick(activity, "Export history", Intent.ACTION_CREATE_DOCUMENT);
		// Waits for bytes and for the progress dialog to go, so the latest dialog is the result
		// message and not the progress one.
		waitFor(() -> out.size() > 0 && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		String said = String.valueOf(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
		assertEquals("Battery history saved to bmw_history.txt", said);

		// split drops the trailing empty string after the final newline, so two records give
		// exactly two lines.
		List<String> lines = Arrays.asList(out.toString("UTF-8").split("\n"));
		assertEquals(lines.toString(), 2, lines.size());
		// newest first
		// 85 % to 84 % in 10 minutes
		assertTrue(lines.get(0), lines.get(0).contains(": 84%,-310mA,-6.0%/h,") && lines.get(0).endsWith(",30.0°C,4090mV,unplugged,off,," + (t + 600_000L)));
		assertTrue(lines.get(1), lines.get(1).contains(": 85%,-320mA,") && lines.get(1).endsWith(",30.5°C,4100mV,usb,on,restart," + t));
	}

	@Test
	public void importReplacesRecordsOfItsSpan() throws Exception {
		settings activity = SettingsScreensTest.open(SCREEN);
		BatteryHistoryStore store = new BatteryHistoryStore(activity);
		store.insertRecord(new Date(1_700_000_300_000L), 50, 3800, 300, -100, 0, false, 0, 0, 0);
		store.close();
		// The existing record at 1_700_000_300_000 lies between the two imported times, so the
		// import replaces it and the store ends with 2 rows, not 3.
		give(activity, "x: 85%,-320mA,-12%/h,30.5°C,4100mV,usb,on,restart,1700000000000\n"
			+ "x: 84%,-310mA,-12%/h,30.0°C,4090mV,ac,off,,1700000600000\n");

		pick(activity, "Import history", Intent.ACTION_OPEN_DOCUMENT);
		waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals("Operation succeeded", ShadowToast.getTextOfLatestToast());
		BatteryHistoryStore store2 = new BatteryHistoryStore(activity);
		List<app.core.HistoryEntry> rows = store2.queryRecords(0, 0, 10, false, false);
		store2.close();
		assertEquals("the record inside the span is replaced", 2, rows.size());
		app.core.HistoryEntry first = rows.get(0);
		assertEquals(1_700_000_000_000L, first.date.getTime());
		assertEquals(85, first.level);
		assertEquals(30.5f, first.temperature, 0.01f);
		assertEquals(android.os.BatteryManager.BATTERY_PLUGGED_USB, first.plugged);
		// The import maps the restart field back to restarted only, leaving rebooted false.
		assertTrue("a monitor restart reads back as one, as the export writes it", first.restarted && !first.rebooted);
	}

	@Test
	public void malformedImportChangesNothing() throws Exception {
		settings activity = SettingsScreensTest.open(SCREEN);
		BatteryHistoryStore store = new BatteryHistoryStore(activity);
		store.insertRecord(new Date(1_700_000_300_000L), 50, 3800, 300, -100, 0, false, 0, 0, 0);
		store.close();
		// The first line alone would parse; the noise line makes the whole import fail, so nothing
		// is written and the single seeded record remains.
		give(activity, "x: 85%,-320mA,-12%/h,30.5°C,4100mV,usb,on,,1700000000000\n"
			+ "x: lots,of,noise\n");

		pick(activity, "Import history", Intent.ACTION_OPEN_DOCUMENT);
		waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals("Operation failed", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count(activity));
	}
}
