package ccc71.at.widgets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import ccc71.bmw.R;

/** Job 26: a home-screen battery widget is placed and the provider's update path fills its views. */
@RunWith(RobolectricTestRunner.class)
public class BatteryWidgetTest {

	public static Intent battery(int level) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, true)
			.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
			.putExtra(BatteryManager.EXTRA_VOLTAGE, 3900).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
			.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
	}

	/** Waits for the app's executors and the main looper until the widget shows the wanted text. */
	public static String waitForText(ShadowAppWidgetManager widgets, int id, String wanted) throws InterruptedException {
		String shown = "";
		for (int i = 0; i < 50 && !shown.contains(wanted); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			View view = widgets.getViewFor(id);
			shown = view == null ? "" : texts(view, new StringBuilder()).toString();
			System.out.println("DBG " + i + " " + shown + " lvl=" + ccc71.at.receivers.phone.at_battery_receiver.level + " map=" + lib3c.widgets.lib3c_widget_base.dataCache.map.size() + " scr=" + lib3c.service.screen.lib3c_screen_receiver.screenOn);
		}
		return shown;
	}

	static StringBuilder texts(View view, StringBuilder out) {
		if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	@Test
	public void dataWidgetShowsBatteryLevel() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		context.sendStickyBroadcast(battery(42));
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		int id = widgets.createWidget(at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3);
		String shown = waitForText(widgets, id, "30.0");
		// the default cells: current at the top, temperature at the bottom
		assertTrue(shown, shown.contains("mA") && shown.contains("30.0"));
	}
}
