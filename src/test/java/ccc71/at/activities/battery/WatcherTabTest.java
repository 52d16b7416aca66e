package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.core.BatteryDb;
import app.core.Watch;
import ccc71.at.activities.device.at_device_watch;
import ccc71.at.receivers.phone.MonitorTestState;
import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;
import lib3c.app.battery_monitor.service.battery_service;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_seek_value_bar;
import lib3c.ui.widgets.lib3c_temperature;

/** From the watcher tab: new watches from its menu, its rows and their menu, the alerts on battery broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class WatcherTabTest {
	private static final String INAPPS = "lib3c.ui.activities.lib3c_activity_inapps";
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MonitorTestState.reset(app);
	}

	@After
	public void tearDown() throws Exception {
		TabScreen.close();
		MonitorTestState.reset(app);
	}

	/** Picks the condition of that label in the empty row's drop-down ("Add condition"). */
	private static void addCondition(at_device_watch editor, String condition) {
		ViewGroup rows = editor.findViewById(R.id.ll_conditions);
		TabScreen.pick((lib3c_drop_down) ((ViewGroup) rows.getChildAt(rows.getChildCount() - 1)).getChildAt(0), condition);
	}

	/** The value editor of a condition row. */
	private static View value(at_device_watch editor, int row) {
		return ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.ll_conditions)).getChildAt(row)).getChildAt(2);
	}

	/** Taps a condition's value and types the new one in the field it opens. */
	private static void type(lib3c_seek_value_bar bar, String text) {
		bar.editSwitch.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TabScreen.find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Drags a seek bar's thumb from its start to the given step and lets go. */
	private static void drag(SeekBar bar, int progress) {
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
		float y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Presses OK in the editor and hands its result back to the tabs, as the system does when it closes. */
	private void save(at_batt_tabs tabs, ShadowActivity.IntentForResult request, at_device_watch editor) throws Exception {
		shadowOf(app).clearStartedServices();
		while (shadowOf(app).getNextStoppedService() != null) {
			// services stopped before: not this save's
		}
		editor.findViewById(R.id.button_ok).performClick();
		assertTrue(MonitorTestState.waitFor(editor::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		shadowOf(tabs).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		// the running monitor takes the watch: its update ends in starting the monitoring service; nothing is stopped
		TabScreen.waitFor(() -> {
			for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
				if (started.getComponent().getClassName().equals(battery_service.class.getName())) return true;
			return false;
		});
		assertNull(shadowOf(app).getNextStoppedService());
	}

	private static ListView list(at_batt_tabs tabs) {
		return TabScreen.view(tabs, "watcher").findViewById(R.id.lv_watches);
	}

	private static String condition(View row) {
		return ((TextView) row.findViewById(R.id.tv_condition)).getText().toString();
	}

	/** Sends the (sticky) battery broadcast, on battery, temperature in tenths of a degree; waits until the monitor has handled it. */
	private void deliver(int level, int tenths) throws Exception {
		app.sendStickyBroadcast(MonitorTestState.battery(level, 0, 3700).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
		assertTrue(MonitorTestState.waitFor(() -> at_battery_receiver.level == level && Math.round(at_battery_receiver.temperature * 10) == tenths));
		// the monitor reads the broadcast and checks the watches in one task of the app's serial executor
		MonitorTestState.drain();
	}

	@Test
	public void newWatchWithTwoConditionsListsEditsAndAlerts() throws Exception {
		at_batt_tabs tabs = TabScreen.open("watcher", 50, 0);
		shadowOf(tabs).clickMenuItem(R.id.menu_new);
		ShadowActivity.IntentForResult request = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(at_device_watch.class.getName(), request.intent.getComponent().getClassName());
		assertNull(request.intent.getStringExtra("ccc71.at.watch"));

		// level below 25 % and temperature above 40 °C (the picker runs from 30 °C)
		at_device_watch editor = Robolectric.buildActivity(at_device_watch.class, request.intent).setup().get();
		addCondition(editor, "Level below");
		type((lib3c_seek_value_bar) value(editor, 0), "25");
		addCondition(editor, "Temperature above");
		drag(((lib3c_temperature) value(editor, 1)).seekBar, 10);
		save(tabs, request, editor);

		ListView list = list(tabs);
		TabScreen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
		assertEquals("% <= 25 and batt temp >= 40.0°C", condition(list.getChildAt(0)));
		assertEquals("No sound", ((TextView) list.getChildAt(0).findViewById(R.id.tv_alarm)).getText().toString());

		// a tap on the row edits the watch: both conditions come back; saved again it stays one watch
		list.getChildAt(0).performClick();
		request = shadowOf(tabs).getNextStartedActivityForResult();
		editor = Robolectric.buildActivity(at_device_watch.class, request.intent).setup().get();
		assertEquals(3, ((ViewGroup) editor.findViewById(R.id.ll_conditions)).getChildCount());
		assertEquals("40.0°C", ((lib3c_temperature) value(editor, 1)).valueView.getText().toString());
		Object shown = list.getAdapter();
		save(tabs, request, editor);
		TabScreen.waitFor(() -> list.getAdapter() != shown && list.getChildCount() == 1);
		assertEquals(1, list.getAdapter().getCount());
		long id = ((Watch) list.getChildAt(0).getTag()).id;
		assertEquals("% <= 25 and batt temp >= 40.0°C", condition(list.getChildAt(0)));

		// the running monitor alerts once both hold, and takes the alert back when one stops
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 20 && shadowOf(nm).getNotification((int) id + 10) == null; i++)
			deliver(20 - i % 2, 415);
		Notification alert = shadowOf(nm).getNotification((int) id + 10);
		assertNotNull(alert);
		assertEquals("watch_" + id, alert.getChannelId());
		assertEquals("% <= 25 and batt temp >= 40.0°C", alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		deliver(35, 415);
		assertNull(shadowOf(nm).getNotification((int) id + 10));
		// the level holds, the temperature not
		deliver(20, 310);
		assertNull(shadowOf(nm).getNotification((int) id + 10));

		// a second watch is a paid feature: New offers multi_watch instead of the editor
		shadowOf(tabs).clearNextStartedActivities();
		shadowOf(tabs).clickMenuItem(R.id.menu_new);
		Intent offer = shadowOf(tabs).getNextStartedActivity();
		assertEquals(INAPPS, offer.getComponent().getClassName());
		assertEquals("multi_watch", offer.getStringExtra("in-app"));
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}

	@Test
	public void storedAppWatchWithAnUnderscoreInItsPackageIsListed() throws Exception {
		BatteryDb db = new BatteryDb(app, 7);
		Watch watch = new Watch("lib3c.service.watcher.data.conditions.lib3c_condition_app_com.my_app:My App\n-1\n\n-1\n");
		watch.flags = 1;
		db.updateMarkerStatus(watch);
		db.close();
		ListView list = list(TabScreen.open("watcher", 50, 0));
		TabScreen.waitFor(() -> list.getChildCount() == 1);
		assertEquals(app.getString(R.string.text_current_app) + ": My App", condition(list.getChildAt(0)));
	}

	@Test
	public void storedWatchesMenuAndTheMultiWatchGate() throws Exception {
		BatteryDb db = new BatteryDb(app, 7);
		for (String data : new String[] { "ccc71.at.data.conditions.at_condition_battery_percent_low_20\n-1\n\n-1\n",
				"ccc71.at.data.conditions.at_condition_battery_percent_high_90\n-1\n\n-1\n" }) {
			Watch watch = new Watch(data);
			watch.flags = 1;
			db.updateMarkerStatus(watch);
		}
		db.close();
		at_batt_tabs tabs = TabScreen.open("watcher", 50, 0);
		ListView list = list(tabs);
		TabScreen.waitFor(() -> list.getChildCount() == 2);
		assertEquals("% <= 20", condition(list.getChildAt(0)));
		assertEquals("% >= 90", condition(list.getChildAt(1)));

		// the first of two enabled watches: it moves down, not up, and can be disabled
		list.getChildAt(0).findViewById(R.id.menu).performClick();
		ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		List<Integer> items = new ArrayList<>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) items.add(((MenuItem) menu.getAdapter().getItem(i)).getItemId());
		assertTrue(items.contains(R.id.menu_down) && items.contains(R.id.menu_disable));
		assertTrue(!items.contains(R.id.menu_up) && !items.contains(R.id.menu_enable));
		int edit = items.indexOf(R.id.menu_edit);
		menu.performItemClick(null, edit, edit);
		Intent editor = shadowOf(tabs).getNextStartedActivity();
		assertEquals(at_device_watch.class.getName(), editor.getComponent().getClassName());
		assertEquals(((Watch) list.getChildAt(0).getTag()).toString(), editor.getStringExtra("ccc71.at.watch"));

		// unpaid, only the first watch opens: the second one and New offer multi_watch
		list.getChildAt(1).performClick();
		Intent offer = shadowOf(tabs).getNextStartedActivity();
		assertEquals(INAPPS, offer.getComponent().getClassName());
		assertEquals("multi_watch", offer.getStringExtra("in-app"));
		shadowOf(tabs).clickMenuItem(R.id.menu_new);
		assertEquals(INAPPS, shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}
}
