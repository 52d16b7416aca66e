package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.core.BatteryDb;
import app.core.BatteryGraphFragment;
import app.core.BatteryRecord;
import app.core.ColorEditDialog;
import app.core.ListUtils;
import app.core.MarkListFragment;
import ccc71.bmw.R;
import lib3c.ui.widgets.lib3c_drop_down;

/** Job 9: add a marker from the tabs menu, list it on the markers tab, edit it from the graphics tab. */
@RunWith(RobolectricTestRunner.class)
public class MarkersTest {

	@After
	public void close() {
		TabsRunner.close();
	}

	private static BatteryRecord[] markers(at_batt_tabs tabs) {
		BatteryDb db = new BatteryDb(tabs, 0);
		BatteryRecord[] all = db.getMarkers();
		db.close();
		return all;
	}

	/** Adds a manual marker the way the menu does and waits for its toast. */
	private static BatteryRecord addMarker(at_batt_tabs tabs) {
		int before = markers(tabs).length;
		shadowOf(tabs).clickMenuItem(R.id.menu_marker_add);
		TabsRunner.waitFor(() -> tabs.getString(R.string.text_marker_added).equals(ShadowToast.getTextOfLatestToast()));
		BatteryRecord[] all = markers(tabs);
		assertEquals(before + 1, all.length);
		BatteryRecord added = all[0];
		for (BatteryRecord m : all) if (m.id > added.id) added = m;
		return added;
	}

	private static BatteryRecord marker(at_batt_tabs tabs, int id) {
		for (BatteryRecord m : markers(tabs)) if (m.id == id) return m;
		return null;
	}

	@Test
	public void menuAddsAGrayManualMarkerThatTheMarkersTabLists() {
		at_batt_tabs tabs = TabsRunner.launch("markers");
		BatteryRecord marker = addMarker(tabs);
		assertEquals(Color.GRAY, marker.color);
		assertEquals(ListUtils.toMarkerType(1), marker.type);
		assertTrue(marker.name.matches("\\d\\d:\\d\\d"));

		MarkListFragment tab = (MarkListFragment) tabs.findTab("markers").fragment;
		lib3c_drop_down details = tab.rootView.findViewById(R.id.mark_details);
		int markersEntry = Arrays.asList(details.getEntries()).indexOf("Markers");
		details.onItemClick(null, null, markersEntry, markersEntry);
		ListView list = tab.rootView.findViewById(R.id.lv_stats);
		TabsRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == markers(tabs).length
				&& list.getAdapter().getView(0, null, list).getTag() instanceof BatteryRecord);
		// newest first
		TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.mark_name);
		assertEquals(marker.name, name.getText().toString());
	}

	@Test
	public void noMarkerNotificationMeansNoToast() throws Exception {
		TabsRunner.pref(RuntimeEnvironment.getApplication().getString(R.string.PREFSKEY_MARKERS_NOTIF), false);
		at_batt_tabs tabs = TabsRunner.launch(null);
		int before = markers(tabs).length;
		shadowOf(tabs).clickMenuItem(R.id.menu_marker_add);
		TabsRunner.waitFor(() -> markers(tabs).length == before + 1);
		Thread.sleep(200);
		TabsRunner.waitFor(() -> true);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void graphicsTabEditsTheMarkerName() {
		at_batt_tabs tabs = TabsRunner.launch("graphics");
		BatteryRecord marker = addMarker(tabs);
		BatteryGraphFragment graph = (BatteryGraphFragment) tabs.findTab("graphics").fragment;
		graph.selectedMarkerId = marker.id;
		graph.onContextItemSelected(new RoboMenuItem(R.id.menu_marker_edit));
		TabsRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ColorEditDialog);
		ColorEditDialog edit = (ColorEditDialog) ShadowDialog.getLatestDialog();
		assertEquals(marker.name, edit.nameField.getText().toString());
		((EditText) edit.findViewById(R.id.battery_name)).setText("charger swap");
		edit.findViewById(R.id.button_ok).performClick();
		TabsRunner.waitFor(() -> "charger swap".equals(marker(tabs, marker.id).name));
		assertEquals(marker.color, marker(tabs, marker.id).color);
	}
}
