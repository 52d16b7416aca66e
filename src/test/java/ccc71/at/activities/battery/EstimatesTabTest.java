package ccc71.at.activities.battery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
		TabScreen.waitFor(() -> TabScreen.texts(TabScreen.view(activity, "estimates")).contains("Since unplugged"));
		List<String> texts = TabScreen.texts(TabScreen.view(activity, "estimates"));
		assertDrainFirst(texts);
		assertTrue(texts.toString(), texts.get(0).startsWith("Last measure: 60% "));
		assertTrue(texts.toString(), texts.contains("Battery mA"));
		assertTrue(TabScreen.view(activity, "estimates").findViewById(R.id.bmw_graph).isShown());
	}

	/** Unplugged: the drain group stands first and is the one open; the charge group stays closed. */
	private static void assertDrainFirst(List<String> texts) {
		int drain = texts.indexOf("Average drain times");
		assertTrue(texts.toString(), drain >= 0 && drain < texts.indexOf("Average charge times"));
		assertFalse(texts.toString(), texts.contains("Since plugged"));
	}
}
