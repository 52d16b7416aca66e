package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wake-locks tab is root only; without root it is not there and asking for it opens another tab. */
@RunWith(RobolectricTestRunner.class)
public class WakeLocksTabTest {

	@After
	public void close() {
		TabScreen.close();
	}

	@Test
	public void withoutRootThereIsNoWakeLocksTab() {
		at_batt_tabs activity = TabScreen.open("wake_locks", 60, 0);
		assertNull(activity.findTab("wake_locks"));
		assertEquals(0, activity.pager.getCurrentItem());
		assertEquals("Statistics", activity.tabs.get(5).title);
	}
}
