package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowToast;

import app.core.BatteryDb;
import app.core.BatteryHistoryStore;
import app.core.BatteryRecord;
import app.core.ColorEditDialog;
import app.core.ColorPickerDialog;
import app.core.DisplayUtil;
import app.core.FormatUtils;
import app.core.HistoryEntry;
import app.core.ListUtils;
import app.core.PowerStat;
import ccc71.bmw.R;
import ccc71.bmw.settings;
import lib3c.app.battery_monitor.prefs.battery_markers_prefs;

/** Add a marker from the tabs menu, list it on the markers tab, edit and delete it from its row, colour its type. */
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
	private static at_batt_tabs addMarker() throws InterruptedException {
		at_batt_tabs tabs = TabsRunner.launch("markers", 64, 3950);
		addMarker(tabs, 64);
		return tabs;
	}

	/** Once the monitor has recorded the level, adds a marker from the menu (placed half a second back, so a moment later). */
	private static void addMarker(at_batt_tabs tabs, int level) throws InterruptedException {
		TabsRunner.waitFor(() -> last(tabs).percent == level);
		Thread.sleep(600);
		ShadowToast.reset();
		shadowOf(tabs).clickMenuItem(R.id.menu_marker_add);
		TabsRunner.waitFor(() -> tabs.getString(R.string.text_marker_added).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The last sample the monitor recorded (or an empty one). */
	private static HistoryEntry last(at_batt_tabs tabs) {
		BatteryHistoryStore store = new BatteryHistoryStore(tabs);
		java.util.ArrayList<HistoryEntry> rows = store.queryRecords(0, System.currentTimeMillis() + 1, 0, true, false);
		store.close();
		return rows.size() == 0 ? new HistoryEntry(0, -1, 0, 0, 0, (byte) 0, false, 0, 0, 0) : rows.get(rows.size() - 1);
	}

	/** Picks "Markers" in the tab's details drop-down and waits for that many rows; returns the list. */
	private static ListView showMarkers(at_batt_tabs tabs, int count) {
		return show(tabs, "Markers", count);
	}

	/** Picks that entry of the tab's details drop-down, as a tap on it and on the entry does, waits for that many rows and lays the screen out; returns the list. */
	private static ListView show(at_batt_tabs tabs, String entry, int count) {
		View root = TabScreen.view(tabs, "markers");
		TabScreen.pick(root.findViewById(R.id.mark_details), entry);
		ListView list = root.findViewById(R.id.lv_stats);
		Class<?> rows = entry.equals("Markers") ? BatteryRecord.class : PowerStat.class;
		TabsRunner.waitFor(() -> count == 0 ? root.findViewById(R.id.tv_no_profile_stat_data).getVisibility() == View.VISIBLE
				: list.getAdapter() != null && list.getAdapter().getCount() == count && rows.isInstance(list.getAdapter().getItem(0)));
		View decor = tabs.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
		return list;
	}

	/** Taps that row of the list and picks that entry of the context menu it opens. */
	private static void rowMenu(ListView list, int row, String entry) {
		list.getChildAt(row).performClick();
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
	public void menuAddsMarkersListedWithTheSpanFromTheirLevelThatTheirRowsEditAndDelete() throws Exception {
		at_batt_tabs tabs = addMarker();
		BatteryRecord first = newest(tabs);
		assertEquals(Color.GRAY, first.color);
		assertEquals(ListUtils.toMarkerType(1), first.type);
		assertTrue(first.name.matches("\\d\\d:\\d\\d"));
		// a second marker after the battery went down to 60 %, 3900 mV
		Thread.sleep(1100);
		TabsRunner.battery(60, 3900);
		addMarker(tabs, 60);
		BatteryRecord second = newest(tabs);
		long span = (last(tabs).date.getTime() - first.position) / 1000;

		// newest first; the first marker's span runs from its own level to the second's, screen on, discharging
		ListView list = showMarkers(tabs, markers(tabs).length);
		View row = list.getChildAt(1);
		assertEquals(first.name, text(row, R.id.mark_name));
		assertEquals("64 / 60 %", text(row, R.id.mark_percent_range));
		assertEquals("3950 / 3900 mV", text(row, R.id.mark_voltage_range));
		assertEquals(FormatUtils.formatDuration(span), text(row, R.id.mark_duration));
		assertEquals(FormatUtils.formatDuration(span), text(row, R.id.mark_time_drain_on));
		assertEquals(FormatUtils.formatPercentHundredths(-4 * 360000L / span) + "/h", text(row, R.id.mark_drain_on));
		assertEquals("60 / 60 %", text(list.getChildAt(0), R.id.mark_percent_range));

		// both named alike, the summary counts them in one row
		for (int i = 0; i < 2; i++) {
			rowMenu(list, i, "Edit");
			ColorEditDialog edit = (ColorEditDialog) ShadowDialog.getLatestDialog();
			assertEquals(i == 0 ? second.name : first.name, edit.nameField.getText().toString());
			((EditText) edit.findViewById(R.id.battery_name)).setText("charger swap");
			edit.findViewById(R.id.button_ok).performClick();
			int id = i == 0 ? second.id : first.id;
			TabsRunner.waitFor(() -> "charger swap".equals(marker(tabs, id).name));
			showMarkers(tabs, 2);
		}
		ListView summary = show(tabs, "Summary", 1);
		assertEquals("charger swap", text(summary.getChildAt(0), R.id.mark_name));
		assertEquals(FormatUtils.formatDuration(span) + " x2", text(summary.getChildAt(0), R.id.mark_duration));

		showMarkers(tabs, 2);
		rowMenu(list, 0, "Delete");
		assertEquals(tabs.getString(R.string.text_marker_delete_confirm), TabsRunner.dialogMessage());
		TabsRunner.answer(true);
		TabsRunner.waitFor(() -> marker(tabs, second.id) == null);
		showMarkers(tabs, 1);

		// a colour picked for the summary row's marker type is kept among the marker colours
		rowMenu(show(tabs, "Summary", 1), 0, "Edit");
		ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		picker.colorWheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 40, 0));
		int picked = picker.color;
		picker.okButton.performClick();
		TabsRunner.waitFor(() -> (DisplayUtil.getPrefs().getString("MarkerColors", "", false) + "=").contains("=" + picked + "="));
		assertEquals(String.valueOf(picked), DisplayUtil.getPrefs().getString("MarkerColors", "", false).split("=")[first.type + 1]);
		// deleting the summary's row deletes the marker that bears its name too
		rowMenu(show(tabs, "Summary", 1), 0, "Delete");
		assertEquals(tabs.getString(R.string.text_stat_delete_confirm), TabsRunner.dialogMessage());
		TabsRunner.answer(true);
		TabsRunner.waitFor(() -> markers(tabs).length == 0);
		show(tabs, "Summary", 0);
		// with no marker the empty view says so, and a tap on it opens the markers settings
		TextView empty = TabScreen.view(tabs, "markers").findViewById(R.id.tv_no_profile_stat_data);
		assertEquals("No data", empty.getText().toString());
		shadowOf(tabs).clearNextStartedActivities();
		empty.performClick();
		Intent opened = shadowOf(tabs).getNextStartedActivity();
		assertEquals(settings.class.getName(), opened.getComponent().getClassName());
		assertEquals(battery_markers_prefs.class.getName(), opened.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
	}

	private static BatteryRecord newest(at_batt_tabs tabs) {
		BatteryRecord[] all = markers(tabs);
		BatteryRecord added = all[0];
		for (BatteryRecord m : all) if (m.id > added.id) added = m;
		return added;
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

	@Test
	public void pickedTypeCancelledLeavesTheMarkerRowAsItWas() throws Exception {
		at_batt_tabs tabs = addMarker();
		Thread.sleep(1100);
		TabsRunner.battery(60, 3900);
		addMarker(tabs, 60);
		ListView list = showMarkers(tabs, 2);
		assertEquals("64 / 60 %", text(list.getChildAt(1), R.id.mark_percent_range));
		rowMenu(list, 1, "Edit");
		ColorEditDialog edit = (ColorEditDialog) ShadowDialog.getLatestDialog();
		TabScreen.pick(edit.findViewById(R.id.marker_type), tabs.getResources().getStringArray(R.array.marker_types)[2]);
		edit.findViewById(R.id.button_cancel).performClick();
		assertEquals("64 / 60 %", text(list.getAdapter().getView(1, null, list), R.id.mark_percent_range));
	}
}
