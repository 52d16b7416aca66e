package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ccc71.at.receivers.phone.MonitorTestState;
import ccc71.bmw.R;
import lib3c.ui.widgets.lib3c_separator_view;

/**
 * The estimates tab follows the battery readings: unplugged, it turns to the drain times at the new
 * level, and the drain of the screen-on history stands under "Screen on", not under "Cell standby".
 */
@RunWith(RobolectricTestRunner.class)
public class EstimatesTabTest {

	@After
	public void close() {
		TabScreen.close();
	}

	@Test
	public void estimatesFollowTheReadingsUnderTheirNames() {
		Context context = RuntimeEnvironment.getApplication();
		// an hour and a half on battery with the screen on, then plugged in at 68 %
		TabScreen.record(10, 78);
		at_batt_tabs activity = TabScreen.open("estimates", 68, 1);
		View view = TabScreen.view(activity, "estimates");
		TabScreen.waitFor(() -> TabScreen.texts(view).contains("Average charge times"));

		// unplugged, then the level falls to 67 and 66 %
		for (int level = 68; level >= 66; level--)
			context.sendStickyBroadcast(MonitorTestState.battery(level, 0, 3900));
		TabScreen.waitFor(() -> TabScreen.texts(view).get(0).startsWith("Last measure: 68% at 66,"));
		// the drain times stand first
		ExpandableListView list = view.findViewById(R.id.elv_estimates);
		TabScreen.waitFor(() -> { list.setSelectedGroup(0); return TabScreen.texts(list).get(0).equals("Average drain times"); });
		TabScreen.waitFor(() -> list.setSelectedChild(0, 0, true) && TabScreen.texts(list).contains("Cell standby"));
		List<String> texts = TabScreen.texts(list);
		// each row: title, (time for 100 %), time left; no screen-off history: no standby time
		int standby = texts.indexOf("Cell standby"), screenOn = texts.indexOf("Screen on");
		assertEquals(texts.toString(), "n/a", texts.get(standby + 2));
		assertNotEquals(texts.toString(), "n/a", texts.get(screenOn + 2));
		assertTrue(texts.toString(), texts.get(screenOn + 2).matches("\\d+h\\d\\dm"));

		// a tap on a drain row's time turns the times to times of day; the drain times stay open, the charge times shut
		list.findViewById(R.id.estimate_data2).performClick();
		TabScreen.waitFor(() -> TabScreen.texts(list).stream().anyMatch(t -> t.matches("\\d+:\\d\\d.*")));
		assertTrue(list.isGroupExpanded(0));
		assertFalse(list.isGroupExpanded(1));
		// each row's bar has the colour of its kind: none for a use, blue for the average
		assertEquals(Color.TRANSPARENT, bar(list, "Screen on"));
		String average = context.getString(R.string.text_using_average);
		TabScreen.waitFor(() -> list.setSelectedChild(0, 2, true) && TabScreen.texts(list).contains(average));
		assertEquals(Color.BLUE, bar(list, average));
	}

	/** The colour of the bar of the shown row with that title. */
	private static int bar(ExpandableListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView shown = row.findViewById(R.id.estimate_title);
			if (shown != null && title.contentEquals(shown.getText()))
				return ((lib3c_separator_view) row.findViewById(R.id.estimate_color)).paint.getColor();
		}
		throw new AssertionError("no row " + title);
	}
}
