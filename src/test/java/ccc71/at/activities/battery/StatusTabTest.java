package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.AppPaths;
import app.core.BatteryStatusFragment;
import ccc71.bmw.R;
import lib3c.app.battery.widgets.ccc71_history_view;

/** Job 2: the status tab shows the current with its rate; a tap on the charging image opens its display options. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp") // a phone where a history row's one column shows the current or the %/h
public class StatusTabTest {

	@After
	public void close() {
		TabScreen.close();
	}

	@Test
	public void theChargingImagesMenuShowsTheHistoryThenHidesIt() {
		// charging at 850 mA, as the device gives it, into a 1000 mAh battery
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 850000);
		TabScreen.record(5, 80);
		at_batt_tabs activity = TabScreen.open("status", 42, 1);
		BatteryStatusFragment status = (BatteryStatusFragment) activity.findTab("status").fragment;
		TextView consumption = status.getView().findViewById(R.id.bmw_consumption);
		TabScreen.waitFor(() -> "+850 (+85.00%/h)".contentEquals(consumption.getText()));
		// the graph is shown by default, in the rest of the screen
		assertEquals(1, AppPaths.getInt(1, "prefs.status.show.extras"));
		TabScreen.waitFor(() -> status.getView().findViewById(R.id.bmw_graph1).getHeight() > 100);

		status.getView().findViewById(R.id.bmw_charging_img).performClick();
		assertTrue(TabScreen.menu().toString(), TabScreen.menu().contains("Show history") && !TabScreen.menu().contains("Show graph"));
		TabScreen.choose("Show history");
		assertEquals(2, AppPaths.getInt(1, "prefs.status.show.extras"));
		View frame = status.getView().findViewById(R.id.frame_view);
		// the history list in place of the status table, the sample just recorded at its top
		ccc71_history_view history = frame.findViewById(R.id.bmw_history_text);
		// all six rows, the 1 % in 10 minutes of the recorded samples as %/h
		TabScreen.waitFor(() -> TabScreen.texts(history).contains("42") && history.getChildCount() == 6);
		assertTrue(TabScreen.texts(history).contains("-6.00"));
		assertEquals(View.GONE, status.getView().findViewById(R.id.table_status).getVisibility());

		status.getView().findViewById(R.id.bmw_charging_img).performClick();
		TabScreen.choose("Show mA");
		TabScreen.waitFor(() -> TabScreen.texts(history).containsAll(List.of("850", "-250")) && !TabScreen.texts(history).contains("-6.00"));
		// shown again after the other tabs, its new view lists the rows at once
		TabScreen.tapTab(activity, "History");
		TabScreen.tapTab(activity, "Graphics");
		TabScreen.tapTab(activity, "Status");
		ccc71_history_view shown = status.getView().findViewById(R.id.bmw_history_text);
		TabScreen.waitFor(() -> TabScreen.texts(shown).containsAll(List.of("850", "-250")));

		status.getView().findViewById(R.id.bmw_charging_img).performClick();
		TabScreen.choose("Hide graph and history");
		assertEquals(0, AppPaths.getInt(1, "prefs.status.show.extras"));
		assertEquals(View.VISIBLE, status.getView().findViewById(R.id.table_status).getVisibility());
		assertFalse(TabScreen.texts(status.getView()).contains("850"));
	}

	/** The graph shown in the status tab keeps its own layout (".special"): all four graphs there, one on the graphics tab. */
	@Test
	public void theGraphInTheStatusTabKeepsItsOwnLayout() {
		TabScreen.record(20, 80);
		BatteryStatusFragment status = (BatteryStatusFragment) TabScreen.open("status", 60, 0).findTab("status").fragment;
		TabScreen.waitFor(() -> status.getView().findViewById(R.id.bmw_graph1) != null);
		View graph = status.getView().findViewById(R.id.frame_view);
		TabScreen.longPress(graph.findViewById(R.id.bmw_graph1));
		TabScreen.choose("All graphs");
		assertEquals(View.VISIBLE, graph.findViewById(R.id.bmw_graph3).getVisibility());

		TabScreen.close();
		at_batt_tabs activity = TabScreen.open("graphics", 60, 0);
		assertEquals(View.GONE, TabScreen.view(activity, "graphics").findViewById(R.id.bmw_graph3).getVisibility());
		View reopened = TabScreen.view(activity, "status");
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.bmw_graph3).getVisibility());
	}
}
