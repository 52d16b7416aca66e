package ccc71.at.activities.battery;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.core.BatteryEstimatesFragment;
import ccc71.bmw.R;

/** Job 5: the estimates tab lists the drain estimates and the last measure, with the estimates graph. */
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
		TabScreen.waitFor(() -> TabScreen.texts(TabScreen.view(activity, "estimates")).contains("Since unplugged"));
		List<String> texts = TabScreen.texts(TabScreen.view(activity, "estimates"));
		assertTrue(texts.toString(), texts.get(0).startsWith("Last measure: "));
		assertTrue(texts.toString(), texts.contains("Battery mA"));
		assertTrue(TabScreen.view(activity, "estimates").findViewById(R.id.bmw_graph).isShown());
	}
}
