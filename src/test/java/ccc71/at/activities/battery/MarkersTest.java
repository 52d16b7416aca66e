package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.core.BatteryDb;
import app.core.BatteryHistoryStore;
import app.core.BatteryRecord;
import app.core.ColorEditDialog;
import app.core.ListUtils;
import ccc71.bmw.R;
import lib3c.ui.widgets.lib3c_drop_down;

/** Job 9: add a marker from the tabs menu, list it on the markers tab, edit and delete it from its row. */
// the job's test first: it needs the monitor to record the level in this process
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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

	/** Opens the markers tab at 64 %, 3950 mV and, once the monitor has recorded that, adds a marker from the menu. */
	private static at_batt_tabs addMarker() {
		at_batt_tabs tabs = TabsRunner.launch("markers", 64, 3950);
		TabsRunner.waitFor(() -> {
			BatteryHistoryStore store = new BatteryHistoryStore(tabs);
			java.util.ArrayList<app.core.HistoryEntry> rows = store.queryRecords(0, System.currentTimeMillis() + 1, 0, true, false);
			store.close();
			return rows.size() != 0 && rows.get(rows.size() - 1).percent == 64;
		});
		shadowOf(tabs).clickMenuItem(R.id.menu_marker_add);
		TabsRunner.waitFor(() -> tabs.getString(R.string.text_marker_added).equals(ShadowToast.getTextOfLatestToast()));
		return tabs;
	}

	/** Picks "Markers" in the tab's details drop-down, as a tap on it and on the entry does, and lays the screen out; returns the list. */
	private static ListView showMarkers(at_batt_tabs tabs, int count) {
		View root = TabScreen.view(tabs, "markers");
		lib3c_drop_down details = root.findViewById(R.id.mark_details);
		details.performClick();
		ListView entries = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		int markers = Arrays.asList(details.getEntries()).indexOf("Markers");
		entries.performItemClick(null, markers, markers);
		ListView list = root.findViewById(R.id.lv_stats);
		TabsRunner.waitFor(() -> count == 0 ? root.findViewById(R.id.tv_no_profile_stat_data).getVisibility() == View.VISIBLE
				: list.getAdapter() != null && list.getAdapter().getCount() == count && list.getAdapter().getItem(0) instanceof BatteryRecord);
		View decor = tabs.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
		return list;
	}

	/** Taps the first row of the list and picks that entry of the context menu it opens. */
	private static void rowMenu(ListView list, String entry) {
		list.getChildAt(0).performClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		Adapter items = shadowOf(menu).getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (entry.equals(items.getItem(i).toString())) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		throw new AssertionError("no " + entry + " in the row's menu");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void menuAddsAMarkerListedWithItsLevelAndVoltageThatItsRowEditsAndDeletes() {
		at_batt_tabs tabs = addMarker();
		BatteryRecord[] all = markers(tabs);
		BatteryRecord added = all[0];
		for (BatteryRecord m : all) if (m.id > added.id) added = m;
		assertEquals(Color.GRAY, added.color);
		assertEquals(ListUtils.toMarkerType(1), added.type);
		assertTrue(added.name.matches("\\d\\d:\\d\\d"));

		// newest first
		ListView list = showMarkers(tabs, all.length);
		View row = list.getChildAt(0);
		assertEquals(added.name, text(row, R.id.mark_name));
		assertEquals("64 / 64 %", text(row, R.id.mark_percent_range));
		assertEquals("3950 / 3950 mV", text(row, R.id.mark_voltage_range));

		rowMenu(list, "Edit");
		ColorEditDialog edit = (ColorEditDialog) ShadowDialog.getLatestDialog();
		assertEquals(added.name, edit.nameField.getText().toString());
		((EditText) edit.findViewById(R.id.battery_name)).setText("charger swap");
		edit.findViewById(R.id.button_ok).performClick();
		int id = added.id;
		TabsRunner.waitFor(() -> "charger swap".equals(marker(tabs, id).name));
		TabsRunner.waitFor(() -> "charger swap".equals(text(list.getAdapter().getView(0, null, list), R.id.mark_name)));

		showMarkers(tabs, all.length);
		rowMenu(list, "Delete");
		assertEquals(tabs.getString(R.string.text_marker_delete_confirm), TabsRunner.dialogMessage());
		TabsRunner.answer(true);
		TabsRunner.waitFor(() -> marker(tabs, id) == null);
		showMarkers(tabs, all.length - 1);
	}

	private static BatteryRecord marker(at_batt_tabs tabs, int id) {
		for (BatteryRecord m : markers(tabs)) if (m.id == id) return m;
		return null;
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
}
