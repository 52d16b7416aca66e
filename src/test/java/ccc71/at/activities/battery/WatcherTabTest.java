package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.BatteryDb;
import app.core.Watch;
import app.core.WatchListFragment;
import ccc71.at.activities.device.at_device_watch;
import ccc71.at.receivers.phone.MonitorTestState;
import ccc71.bmw.R;

/** Job 18: the watcher tab lists the stored watches; its context menu and the new-watch editor. */
@RunWith(RobolectricTestRunner.class)
public class WatcherTabTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MonitorTestState.reset(app);
		BatteryDb db = new BatteryDb(app, 7);
		for (String data : new String[] { "ccc71.at.data.conditions.at_condition_battery_percent_low_20\n-1\n\n-1\n",
				"ccc71.at.data.conditions.at_condition_battery_percent_high_90\n-1\n\n-1\n" }) {
			Watch watch = new Watch(data);
			watch.flags = 1;
			db.updateMarkerStatus(watch);
		}
		db.close();
	}

	@After
	public void tearDown() {
		TabScreen.close();
	}

	@Test
	public void listsWatchesWithTheirMenus() {
		at_batt_tabs tabs = TabScreen.open("watcher", 50, 0);
		ListView list = TabScreen.view(tabs, "watcher").findViewById(R.id.lv_watches);
		TabScreen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("% <= 20", ((TextView) first.findViewById(R.id.tv_condition)).getText().toString());

		// the first of two watches moves down, not up; it is enabled, so it can be disabled
		WatchListFragment fragment = (WatchListFragment) tabs.findTab("watcher").fragment;
		ContextMenuBuilder menu = new ContextMenuBuilder(tabs);
		fragment.onCreateContextMenu(menu, first.findViewById(R.id.menu), null);
		assertNotNull(menu.findItem(R.id.menu_down));
		assertNull(menu.findItem(R.id.menu_up));
		assertNull(menu.findItem(R.id.menu_enable));
		assertNotNull(menu.findItem(R.id.menu_disable));

		// edit opens the editor on that watch (request 30)
		fragment.handleContextItem(menu.findItem(R.id.menu_edit));
		Intent editor = shadowOf(tabs).getNextStartedActivity();
		assertEquals(at_device_watch.class.getName(), editor.getComponent().getClassName());
		assertEquals(((Watch) first.getTag()).toString(), editor.getStringExtra("ccc71.at.watch"));
	}
}
