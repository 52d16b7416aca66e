package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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

/** Job 15: the battery popup shows the battery's state and how long the charge lasts; its button opens the app. */
@RunWith(RobolectricTestRunner.class)
public class BatteryPopupTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MonitorTestState.reset(app);
		app.sendStickyBroadcast(MonitorTestState.battery(45, 0, 3850));
		Start.bindBatteryService(app);
		ccc71.at.receivers.phone.at_mA_receiver.batteryCurrent = -350;
	}

	@Test
	public void popupShowsBatteryAndOpensApp() throws Exception {
		at_battery_popup popup = Robolectric.buildActivity(at_battery_popup.class).setup().get();
		MonitorTestState.waitFor(() -> "45%".equals(((TextView) popup.findViewById(R.id.bmw_available)).getText().toString()));
		assertEquals("45%", ((TextView) popup.findViewById(R.id.bmw_available)).getText().toString());
		assertEquals("3850mV", ((TextView) popup.findViewById(R.id.bmw_status_voltage)).getText().toString());
		String capacity = ((TextView) popup.findViewById(R.id.bmw_status_capacity)).getText().toString();
		assertTrue(capacity, capacity.endsWith("mAh"));
		assertEquals("-350mA", ((TextView) popup.findViewById(R.id.bmw_consumption)).getText().toString());
		assertTrue(((TextView) popup.findViewById(R.id.use_talk_actual)).getText().length() > 0);

		popup.findViewById(R.id.open_app).performClick();
		Intent started = shadowOf(popup).getNextStartedActivity();
		assertEquals(at_batt_tabs.class.getName(), started.getComponent().getClassName());
		assertTrue(popup.isFinishing());
	}
}
