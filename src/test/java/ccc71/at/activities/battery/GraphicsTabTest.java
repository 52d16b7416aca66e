package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.core.BatteryGraphFragment;
import app.core.BatteryHistoryStore;
import app.core.BatteryRecord;
import app.core.BatteryStats;
import app.core.ColorEditDialog;
import app.core.LimbMath;
import ccc71.bmw.R;
import lib3c.app.battery.widgets.ccc71_graph_view;

/** The graphics tab draws the recorded history and lists it under the graph; a long-press on a row opens its menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp") // a phone where a row's one column shows the current or the %/h
public class GraphicsTabTest {

	@After
	public void close() {
		TabScreen.close();
	}

	/** The graphics tab's view. */
	private static View tab;

	/** The list under the graph once it shows the recorded samples (80 % down) and the broadcast's own (60 %). */
	private static ListView open() {
		TabScreen.record(20, 80);
		at_batt_tabs activity = TabScreen.open("graphics", 60, 0);
		assertTrue(activity.findTab("graphics").fragment instanceof BatteryGraphFragment);
		tab = TabScreen.view(activity, "graphics");
		ccc71_graph_view graph = tab.findViewById(R.id.bmw_graph1);
		ListView list = tab.findViewById(R.id.bmw_history_text);
		TabScreen.waitFor(() -> graph.getHistorySize() >= 20 && TabScreen.texts(list).containsAll(List.of("60", "61", "62")));
		assertEquals("Graphic: 1d 00:00:00 - Grid: 1h", TabScreen.texts(TabScreen.view(activity, "graphics")).get(0));
		return list;
	}

	@Test
	public void theGraphShowsAndItsMenuSplitsIt() {
		open();
		ccc71_graph_view graph1 = tab.findViewById(R.id.bmw_graph1), graph2 = tab.findViewById(R.id.bmw_graph2);
		assertTrue(graph1.getHeight() > 100);
		TabScreen.longPress(graph1);
		TabScreen.choose("Split graphs");
		TabScreen.waitFor(() -> graph2.getHeight() > 100 && graph1.getHeight() > 100);
	}

	/** The second graph chosen as the single graph stays the one shown when the tabs are opened again. */
	@Test
	public void theSecondGraphAloneStaysAloneWhenOpenedAgain() {
		open();
		ccc71_graph_view graph1 = tab.findViewById(R.id.bmw_graph1), graph2 = tab.findViewById(R.id.bmw_graph2);
		TabScreen.longPress(graph1);
		TabScreen.choose("Split graphs");
		TabScreen.waitFor(() -> graph2.getHeight() > 100);
		TabScreen.longPress(graph2);
		TabScreen.choose("Single graph");
		TabScreen.waitFor(() -> graph1.getVisibility() == View.GONE && graph2.getHeight() > 100);

		TabScreen.close();
		View reopened = TabScreen.view(TabScreen.open("graphics", 60, 0), "graphics");
		ccc71_graph_view second = reopened.findViewById(R.id.bmw_graph2);
		TabScreen.waitFor(() -> second.getHeight() > 100);
		assertEquals(View.GONE, reopened.findViewById(R.id.bmw_graph1).getVisibility());
	}

	/** In all graphs, the voltage graph (given no end date) draws the falling voltage of the last 200 minutes: next columns differ. */
	@Test
	public void allGraphsDrawTheRecentSamples() {
		open();
		TabScreen.longPress(tab.findViewById(R.id.bmw_graph1));
		TabScreen.choose("All graphs");
		ccc71_graph_view graph = tab.findViewById(R.id.bmw_graph4);
		TabScreen.waitFor(() -> graph.getHeight() > 50 && graph.getHistorySize() >= 20);
		Bitmap bitmap = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
		graph.draw(new Canvas(bitmap));
		// the last tenth of the 24 hours shown, inside the 200 minutes recorded
		int from = graph.graphRight - (graph.graphRight - graph.graphLeft) / 10, to = graph.graphRight - 2, changed = 0;
		for (int x = from; x < to; x++)
			if (!Arrays.equals(column(bitmap, x - 1, graph), column(bitmap, x, graph))) changed++;
		assertTrue(changed + " of " + (to - from), changed > (to - from) / 2);
	}

	/** On battery no rate of the history is above zero: the rate graph's range ends at the highest of them, not above zero. */
	@Test
	public void theRateGraphsRangeEndsAtTheHighestRate() {
		open();
		ccc71_graph_view graph = tab.findViewById(R.id.bmw_graph1);
		TabScreen.longPress(graph);
		TabScreen.choose("Data");
		TabScreen.choose("Rate (%/h)");
		assertTrue(graph.minValue + ".." + graph.maxValue, graph.maxValue <= 0);
	}

	/** The pixels of column x inside the graph's frame. */
	private static int[] column(Bitmap bitmap, int x, ccc71_graph_view graph) {
		int[] pixels = new int[graph.graphBottom - graph.graphTop - 4];
		bitmap.getPixels(pixels, 0, 1, x, graph.graphTop + 2, 1, pixels.length);
		return pixels;
	}

	/** With no history at first: samples recorded while another tab is shown, and those after. */
	@Test
	public void samplesRecordedOnAnotherTabShowOnceTheTabIsTapped() {
		at_batt_tabs activity = TabScreen.open("status", 60, 0);
		TabsRunner.battery(59, 3890);
		TabScreen.tapTab(activity, "Graphics");
		ccc71_graph_view graph = TabScreen.view(activity, "graphics").findViewById(R.id.bmw_graph1);
		// the opening reading (60 %) may be recorded too, as the service's receiver may get that sticky broadcast
		TabScreen.waitFor(() -> graph.getHistorySize() >= 1);
		int shown = graph.getHistorySize();
		TabsRunner.battery(58, 3880);
		TabScreen.waitFor(() -> graph.getHistorySize() == shown + 1);
	}

	@Test
	public void aSamplesMenuRemovesItsDataAndSwitchesTheListsModeAndUnit() {
		ListView list = open();
		// newest first, %/h in the current's column: 1 % in 10 minutes
		List<String> texts = TabScreen.texts(list);
		assertTrue(texts.toString(), texts.indexOf("61") < texts.indexOf("62"));
		assertEquals("-6.00", texts.get(texts.indexOf("61") - 1));

		TabScreen.longPress(TabScreen.row(list, "62"));
		assertEquals(List.of("Add marker", "Remove data", "Show mA", "Changes only", "Hide history"), TabScreen.menu());
		TabScreen.choose("Remove data");
		assertTrue(TabsRunner.dialogMessage(), TabsRunner.dialogMessage().startsWith("Remove the record of "));
		TabsRunner.answer(true);
		TabScreen.waitFor(() -> !TabScreen.texts(list).contains("62"));
		assertEquals(20, new BatteryHistoryStore(RuntimeEnvironment.getApplication()).getRecordBounds()[0]);

		TabScreen.longPress(TabScreen.row(list, "61"));
		TabScreen.choose("Show mA");
		TabScreen.waitFor(() -> TabScreen.texts(list).contains("-250"));
		assertTrue(LimbMath.isPreferMa());

		TabScreen.longPress(TabScreen.row(list, "61"));
		TabScreen.choose("Changes only");
		assertFalse(BatteryStats.isHistoryFull());
		TabScreen.longPress(TabScreen.row(list, "61"));
		assertEquals(List.of("Add marker", "Remove data", "Show %/h", "Full history", "Hide history"), TabScreen.menu());
		TabScreen.choose("Full history");
		assertTrue(BatteryStats.isHistoryFull());
	}

	@Test
	public void aMarkersMenuEditsAndRemovesIt() {
		ListView list = open();
		BatteryRecord marker = TabScreen.addMarker(list, "65");

		TabScreen.longPress(TabScreen.row(list, marker.name));
		assertEquals(List.of("Edit marker", "Remove marker", "Show mA", "Changes only", "Hide history"), TabScreen.menu());
		ColorEditDialog editor = TabScreen.editMarker();
		assertEquals(marker.name, ((EditText) editor.findViewById(R.id.battery_name)).getText().toString());
		editor.findViewById(R.id.button_cancel).performClick();

		TabScreen.removeMarker(list, marker.name);
	}

	/** Scrolled to its oldest row, the list of the 15000 newest samples takes in the older ones from the database. */
	@Test
	public void theListsOldestRowLoadsTheOlderSamples() {
		BatteryHistoryStore store = new BatteryHistoryStore(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = store.getDatabase();
		db.beginTransaction();
		long now = System.currentTimeMillis();
		// every 2 minutes (all inside the 30 days kept): 100 samples at 5 %, then the 15000 the history holds, at 80 % and 79 % in turn
		for (int i = 0; i < 15100; i++)
			store.insertRecord(new Date(now - (15100 - i) * 120000L), i < 100 ? 5 : 80 - i % 2, 4000, 300, -250, 0, true, 0, 0, 0);
		db.setTransactionSuccessful();
		db.endTransaction();
		store.close();
		at_batt_tabs activity = TabScreen.open("graphics", 60, 0);
		ListView list = TabScreen.view(activity, "graphics").findViewById(R.id.bmw_history_text);
		TabScreen.waitFor(() -> list.getCount() == 15000);
		assertFalse(TabScreen.texts(list).contains("5"));

		// scrolled to its oldest row, the tab reads the 100 before it, and the list ends with them
		TabScreen.waitFor(() -> {
			list.setSelection(list.getCount() - 1);
			return TabScreen.texts(list).contains("5");
		});
	}
}
