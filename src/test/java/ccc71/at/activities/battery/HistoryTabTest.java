package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.core.BatteryHistoryStore;
import app.core.BatteryRecord;
import app.core.ColorEditDialog;
import app.core.BatteryStats;
import app.core.GraphFragment;
import app.core.LimbMath;
import ccc71.bmw.R;

/** The history tab lists the recorded samples and markers; a long-press on a row opens its menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTabTest {

	@After
	public void close() {
		TabScreen.close();
	}

	private static at_batt_tabs activity;

	/** The tab's list once it shows the recorded samples and the broadcast's own (40 %). */
	private static ListView open() {
		activity = TabScreen.open("history", 40, 0);
		assertTrue(activity.findTab("history").fragment instanceof GraphFragment);
		ListView list = TabScreen.view(activity, "history").findViewById(R.id.bmw_history_text);
		TabScreen.waitFor(() -> TabScreen.texts(list).containsAll(List.of("50", "40")));
		return list;
	}

	@Test
	public void longPressOnASampleRemovesItsData() {
		TabScreen.record(6, 50);
		ListView list = open();
		// per row: date, time, mA, %/h, %, mV, temperature
		List<String> texts = TabScreen.texts(list);
		int row = texts.indexOf("47");
		assertEquals("-250", texts.get(row - 2));
		assertEquals("-6.00", texts.get(row - 1));
		assertEquals("4070", texts.get(row + 1));
		assertEquals("30.0°C", texts.get(row + 2));

		TabScreen.longPress(TabScreen.row(list, "47"));
		assertEquals(List.of("Add marker", "Remove data", "Show mA", "Changes only"), TabScreen.menu());
		TabScreen.choose("Remove data");
		assertTrue(TabsRunner.dialogMessage(), TabsRunner.dialogMessage().startsWith("Remove the record of "));
		TabsRunner.answer(true);
		TabScreen.waitFor(() -> !TabScreen.texts(list).contains("47"));
		assertTrue(TabScreen.texts(list).containsAll(List.of("48", "46")));
		BatteryHistoryStore store = new BatteryHistoryStore(RuntimeEnvironment.getApplication());
		assertEquals(6, store.getRecordBounds()[0]);
	}

	/** Clear history from another tab: the history tab, tapped, shows that no history is left, then the samples that come, also when shown again. */
	@Test
	public void clearHistoryEmptiesTheListThenNewSamplesShow() {
		TabScreen.record(6, 50);
		open();
		TabScreen.tapTab(activity, "Status");
		shadowOf(activity).clickMenuItem(R.id.menu_clear);
		TabsRunner.answer(true);
		TabScreen.tapTab(activity, "History");
		ListView list = TabScreen.view(activity, "history").findViewById(R.id.bmw_history_text);
		TabScreen.waitFor(() -> TabScreen.texts(list).equals(List.of("No history")));
		TabsRunner.battery(39, 3890);
		TabScreen.waitFor(() -> TabScreen.texts(list).containsAll(List.of("39", "3890")));
		// left for a reading and tapped again, its new view lists both
		TabScreen.tapTab(activity, "Status");
		TabsRunner.battery(38, 3880);
		TabScreen.tapTab(activity, "History");
		ListView shown = TabScreen.view(activity, "history").findViewById(R.id.bmw_history_text);
		TabScreen.waitFor(() -> TabScreen.texts(shown).containsAll(List.of("39", "38")));
	}

	@Test
	public void aMarkerAddedFromASampleIsEditedAndRemovedFromItsRows() {
		TabScreen.record(6, 50);
		ListView list = open();
		// the marker's rows: its name (the time, HH:mm) over its span, and the levels and voltages it covers
		BatteryRecord marker = TabScreen.addMarker(list, "48");

		TabScreen.longPress(TabScreen.row(list, marker.name));
		assertEquals(List.of("Edit marker", "Remove marker", "Show mA", "Changes only"), TabScreen.menu());
		ColorEditDialog editor = TabScreen.editMarker();
		EditText name = editor.findViewById(R.id.battery_name);
		assertEquals(marker.name, name.getText().toString());
		name.setText("Lunch");
		editor.findViewById(R.id.button_ok).performClick();
		TabScreen.waitFor(() -> TabScreen.texts(list).contains("Lunch"));
		assertEquals("Lunch", TabScreen.markers()[0].name);
		// read back from the database, its rows give the levels and voltages its span ran between (48 % to the broadcast's 40 %)
		List<String> texts = TabScreen.texts(list);
		int minMax = texts.indexOf("Min/Max");
		assertEquals(List.of("40 / 48 %", "3900 / 4080 mV"), texts.subList(minMax + 1, minMax + 3));

		TabScreen.removeMarker(list, "Lunch");
	}

	/** Plugged in at the level it had: the new sample's %/h is the rate the battery drained at. */
	@Test
	public void aSamplePluggedInAtTheSameLevelKeepsTheDrainRate() {
		// 50 % down to 45 %, 1 % each 10 minutes
		TabScreen.record(6, 50);
		activity = TabScreen.open("history", 45, BatteryManager.BATTERY_PLUGGED_AC);
		ListView list = TabScreen.view(activity, "history").findViewById(R.id.bmw_history_text);
		TabScreen.waitFor(() -> Collections.frequency(TabScreen.texts(list), "45") == 2);
		// newest first: the plugged sample, then the one it follows
		List<String> texts = TabScreen.texts(list);
		assertEquals("-6.00", texts.get(texts.indexOf("45") - 1));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp") // a phone where a row's one column shows the current or the %/h
	public void changesOnlyAndTheUnitAreChosenFromARowsMenu() {
		// two samples at each level, the current at -250 mA
		BatteryHistoryStore store = new BatteryHistoryStore(RuntimeEnvironment.getApplication());
		long now = System.currentTimeMillis();
		for (int i = 0; i < 6; i++)
			store.insertRecord(new Date(now - (6 - i) * 600000L), 50 - i / 2, 4100 - 10 * i, 300, -250, 0, true, 0, 0, 0);
		store.close();
		ListView list = open();
		assertEquals(2, Collections.frequency(TabScreen.texts(list), "48"));
		assertFalse(TabScreen.texts(list).contains("-250"));

		TabScreen.longPress(TabScreen.row(list, "49"));
		TabScreen.choose("Changes only");
		// one row a level, its %/h over the period: 1 % in 20 minutes
		TabScreen.waitFor(() -> Collections.frequency(TabScreen.texts(list), "48") == 1);
		assertFalse(BatteryStats.isHistoryFull());
		assertTrue(TabScreen.texts(list).contains("-3.00"));

		TabScreen.longPress(TabScreen.row(list, "49"));
		assertTrue(TabScreen.menu().toString(), TabScreen.menu().contains("Full history"));
		TabScreen.choose("Show mA");
		TabScreen.waitFor(() -> TabScreen.texts(list).contains("-250"));
		assertFalse(TabScreen.texts(list).contains("-3.00"));
		assertTrue(LimbMath.isPreferMa());
	}

	/** The oldest sample was recorded as the monitor restarted: the list still shows every sample. */
	@Test
	public void aFirstSampleFromAMonitorRestartIsListedWithTheOthers() {
		BatteryHistoryStore store = new BatteryHistoryStore(RuntimeEnvironment.getApplication());
		long now = System.currentTimeMillis();
		for (int i = 0; i < 6; i++)
			store.insertRecord(new Date(now - (6 - i) * 600000L), 50 - i, 4100 - 10 * i, 300, -250, 0, true, 0, 0, i == 0 ? -1 : 0);
		store.close();
		ListView list = open();
		assertTrue(TabScreen.texts(list).containsAll(List.of("49", "48", "47", "46", "45")));
	}
}
