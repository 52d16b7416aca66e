package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ccc71.at.receivers.phone.MonitorTestState;
import ccc71.bmw.R;
import ccc71.bmw.Start;
import lib3c.app.battery_monitor.service.battery_service;

/** The battery popup shows the battery's state and how long the charge lasts; its button opens the app. */
@RunWith(RobolectricTestRunner.class)
public class BatteryPopupTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MonitorTestState.reset(app);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		app.sendStickyBroadcast(MonitorTestState.battery(45, 0, 3850));
		Start.bindBatteryService(app);
		ccc71.at.receivers.phone.at_mA_receiver.batteryCurrent = -350;
	}

	private static String text(at_battery_popup popup, int id) {
		return ((TextView) popup.findViewById(id)).getText().toString();
	}

	/** The caption shown beside a figure. */
	private static String caption(at_battery_popup popup, int id) {
		return ((TextView) ((ViewGroup) popup.findViewById(id).getParent()).getChildAt(0)).getText().toString();
	}

	@Test
	public void popupShowsBatteryAndRuntimesAndOpensApp() throws Exception {
		// as the popup shortcut starts it
		at_battery_popup popup = Robolectric.buildActivity(at_battery_popup.class, new Intent(app, at_battery_popup.class)).setup().get();
		assertTrue(MonitorTestState.waitFor(() -> "45%".equals(text(popup, R.id.bmw_available))));
		assertEquals("3850mV", text(popup, R.id.bmw_status_voltage));
		// the device's design capacity (1000 mAh under Robolectric): 45 % of it is left
		assertEquals("450 / 1000mAh", text(popup, R.id.bmw_status_capacity));
		// -350 mA of 1000 mAh is -35 % an hour
		assertEquals("-350mA (-35.00%/h)", text(popup, R.id.bmw_consumption));
		// each use lasts 450 mAh * 3600 / (its figure * 2) seconds: talk 200 mA gives 4050 s
		assertEquals("1h07m", text(popup, R.id.use_talk_actual));
		assertEquals("32m", text(popup, R.id.use_sms_actual));
		assertEquals("20m", text(popup, R.id.use_3dgame_actual));
		// no history yet: the average of the six doubled figures (836) gives 1937 s
		assertEquals("32m", text(popup, R.id.use_average_actual));
		assertEquals(app.getString(R.string.use_talk), caption(popup, R.id.use_talk_actual));
		assertEquals(app.getString(R.string.use_gaming), caption(popup, R.id.use_3dgame_actual));
		assertEquals(app.getString(R.string.text_voltage), caption(popup, R.id.bmw_status_voltage));

		popup.findViewById(R.id.open_app).performClick();
		Intent started = shadowOf(popup).getNextStartedActivity();
		assertEquals(at_batt_tabs.class.getName(), started.getComponent().getClassName());
		assertTrue(popup.isFinishing());
	}

	@Test
	public void learnedRatesShowAfterAChargeAndADischarge() throws Exception {
		// the monitor runs (the ongoing notification needs it): a charge on AC from 45 to 47, a discharge to 46, plugged again
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_shortcut", "41").commit();
		Robolectric.buildService(battery_service.class).create().startCommand(0, 1);
		assertTrue(MonitorTestState.waitFor(() -> MonitorTestState.listening(app)));
		int ac = BatteryManager.BATTERY_PLUGGED_AC;
		for (int[] step : new int[][]{{45, ac}, {47, ac}, {47, 0}, {46, 0}, {46, ac}}) {
			Thread.sleep(1000);
			app.sendStickyBroadcast(MonitorTestState.battery(step[0], step[1], 3850));
			MonitorTestState.drain();
		}
		at_battery_popup popup = Robolectric.buildActivity(at_battery_popup.class, new Intent(app, at_battery_popup.class)).setup().get();
		assertTrue(MonitorTestState.waitFor(() -> "46%".equals(text(popup, R.id.bmw_available))));
		// 2 % in about a second on AC: the 54 % left fill in about 27 s; 1 % a second on battery: empty in 46 s
		assertTrue(MonitorTestState.waitFor(() -> text(popup, R.id.avg_charge_time).matches("\\d+s")));
		assertNotEquals("n/a", text(popup, R.id.avg_discharge_time));
	}
}
