package ccc71.at.activities.battery;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ccc71.bmw.R;
import ccc71.bmw.Start;

import static org.junit.Assert.assertEquals;

/** The launcher as the program opens it: a battery state from the battery-changed broadcast shows on the status tab. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTabsTest {

	@Test
	public void statusTabShowsTheBroadcastBatteryState() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.sendStickyBroadcast(Start.batteryChanged()
			.putExtra(BatteryManager.EXTRA_LEVEL, 42)
			.putExtra(BatteryManager.EXTRA_VOLTAGE, 3812)
			.putExtra(BatteryManager.EXTRA_TEMPERATURE, 287));
		Start.bindBatteryService(context);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, at_batt_tabs.class);
		at_batt_tabs activity = Robolectric.buildActivity(at_batt_tabs.class, launch).setup().get();
		TextView level = activity.findViewById(R.id.bmw_available);
		// the tab reads the state in the background: idle the main looper until it shows (10 s at most)
		for (long end = System.currentTimeMillis() + 10000; !"42%".contentEquals(level.getText()) && System.currentTimeMillis() < end; Thread.sleep(50))
			ShadowLooper.idleMainLooper();

		assertEquals("42%", level.getText().toString());
		assertEquals("28.7°C", ((TextView) activity.findViewById(R.id.bmw_status_temperature)).getText().toString());
		assertEquals("3812", ((TextView) activity.findViewById(R.id.tv_voltage)).getText().toString());
	}
}
