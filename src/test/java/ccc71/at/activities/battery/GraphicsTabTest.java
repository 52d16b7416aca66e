package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.core.BatteryGraphFragment;
import ccc71.bmw.R;
import lib3c.app.battery.widgets.ccc71_graph_view;

/** Job 3: the graphics tab draws the recorded history and lists it under the graph. */
@RunWith(RobolectricTestRunner.class)
public class GraphicsTabTest {

	@After
	public void close() {
		TabScreen.close();
	}

	@Test
	public void graphicsTabShowsRecordedHistory() {
		TabScreen.record(20, 80);
		at_batt_tabs activity = TabScreen.open("graphics", 60, 0);
		assertTrue(activity.findTab("graphics").fragment instanceof BatteryGraphFragment);
		ccc71_graph_view graph = TabScreen.view(activity, "graphics").findViewById(R.id.bmw_graph1);
		TabScreen.waitFor(() -> graph.getHistorySize() >= 20 && TabScreen.texts(TabScreen.view(activity, "graphics")).contains("80"));

		List<String> texts = TabScreen.texts(TabScreen.view(activity, "graphics"));
		assertEquals("Graphic: 1d 00:00:00 - Grid: 1h", texts.get(0));
		// the list under the graph: newest first, one %/h value for 1 % in 10 minutes
		assertTrue(texts.toString(), texts.indexOf("61") < texts.indexOf("80"));
		assertTrue(texts.contains("4100"));
		assertTrue(texts.contains("-6.00"));
	}
}
