package ccc71.at.activities.battery;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.core.BatteryEstimatesFragment;
import ccc71.bmw.R;

/** Job 5: on battery the estimates tab lists the drain estimates first and the last measure at the level, with the estimates graph. */
@RunWith(RobolectricTestRunner.class)
public class EstimatesTabTest {

	@After
	public void close() {
		TabScreen.close();
	}

	@Test
	public void estimatesTabListsEstimates() {
		TabScreen.record(10, 70);
		at_batt_tabs activity = TabScreen.open("estimates", 60, 0);
		assertTrue(activity.findTab("estimates").fragment instanceof BatteryEstimatesFragment);
		View view = TabScreen.view(activity, "estimates");
		TabScreen.waitFor(() -> TabScreen.texts(view).contains("Average drain times"));
		List<String> texts = TabScreen.texts(view);
		// on battery the drain group stands first and is the one open, and the last measure is the level
		assertTrue(texts.toString(), texts.get(0).startsWith("Last measure: 60% at 60,") && texts.get(1).equals("Average drain times"));
		assertTrue(texts.toString(), texts.contains("Cell standby") && !texts.contains("AC charge"));
		assertTrue(view.findViewById(R.id.bmw_graph).isShown());
		// down the open group: the drain since unplugged and from the current (again if the load task renews the list)
		ExpandableListView list = view.findViewById(R.id.elv_estimates);
		TabScreen.waitFor(() -> list.setSelectedChild(0, 4, true) && TabScreen.texts(view).contains("Battery mA"));
		texts = TabScreen.texts(view);
		assertTrue(texts.toString(), texts.contains("Since unplugged") && !texts.contains("Since plugged"));
	}
}
