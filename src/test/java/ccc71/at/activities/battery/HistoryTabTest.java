package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.core.GraphFragment;
import ccc71.bmw.R;

/** Job 4: the history tab lists the recorded samples, newest first. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTabTest {

	@After
	public void close() {
		TabScreen.close();
	}

	@Test
	public void historyTabListsSamplesNewestFirst() {
		TabScreen.record(6, 50);
		at_batt_tabs activity = TabScreen.open("history", 40, 0);
		assertTrue(activity.findTab("history").fragment instanceof GraphFragment);
		TabScreen.waitFor(() -> TabScreen.texts(TabScreen.view(activity, "history")).contains("50"));

		List<String> texts = TabScreen.texts(TabScreen.view(activity, "history"));
		// per row: date, time, mA, %/h, %, mV, temperature
		int row = texts.indexOf("45");
		assertTrue(texts.toString(), row > 0 && row < texts.indexOf("50"));
		assertEquals("-250", texts.get(row - 2));
		assertEquals("-6.00", texts.get(row - 1));
		assertEquals("4050", texts.get(row + 1));
		assertEquals("30.0°C", texts.get(row + 2));
		assertEquals(View.GONE, TabScreen.view(activity, "history").findViewById(R.id.history_loading).getVisibility());
	}
}
