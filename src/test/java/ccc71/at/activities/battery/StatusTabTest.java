package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.core.AppPaths;
import app.core.AsyncTaskBase;
import app.core.BatteryStatusFragment;
import ccc71.at.receivers.phone.MonitorTestState;
import ccc71.bmw.R;
import lib3c.app.battery.widgets.ccc71_history_view;

/** The status tab shows the current with its rate; a tap on the charging image opens its display options. */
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

	/** The status tab after five readings: the embedded history lists each reading once, also when shown again after the other tabs. */
	@Test
	public void theEmbeddedHistoryListsEachReadingOnce() throws Exception {
		BatteryManager battery = RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class);
		shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 850000);
		at_batt_tabs activity = TabScreen.open("status", 42, 1);
		// the monitor takes the change it finds as its state; the next ones are readings
		TabScreen.waitFor(() -> MonitorTestState.listening(RuntimeEnvironment.getApplication()));
		TabsRunner.battery(42, 3900, BatteryManager.BATTERY_PLUGGED_AC);
		for (int level = 41; level >= 38; level--) {
			shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -420000 - (41 - level) * 10000);
			TabsRunner.battery(level, 3900 - 10 * (42 - level));
		}
		BatteryStatusFragment status = (BatteryStatusFragment) activity.findTab("status").fragment;
		status.getView().findViewById(R.id.bmw_charging_img).performClick();
		TabScreen.choose("Show history");
		status.getView().findViewById(R.id.bmw_charging_img).performClick();
		TabScreen.choose("Show mA");
		TabScreen.tapTab(activity, "History");
		TabScreen.tapTab(activity, "Graphics");
		// shown again, the tab loads its history twice; on a busy device the view gets both loads before the first has
		// filled its rows: the app's serial tasks run in turns, the main thread taking all results of a turn at once
		Runnable release = hold();
		TabScreen.tapTab(activity, "Status");
		for (int turn = 0; turn < 3; turn++) {
			release.run();
			release = hold();
			ShadowLooper.idleMainLooper();
		}
		release.run();
		ccc71_history_view shown = status.getView().findViewById(R.id.bmw_history_text);
		// one row a reading
		assertEquals(5, shown.getAdapter().getCount());
		TabScreen.waitFor(() -> TabScreen.texts(shown).containsAll(List.of("850", "-450")));
	}

	/** Holds the app's serial executor once the tasks queued so far have run (and posted their results); releases it when run. */
	private static Runnable hold() throws InterruptedException {
		CountDownLatch reached = new CountDownLatch(1), release = new CountDownLatch(1);
		AsyncTaskBase.EXECUTOR.execute(() -> {
			reached.countDown();
			try {
				release.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		assertTrue(reached.await(30, TimeUnit.SECONDS));
		return release::countDown;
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
