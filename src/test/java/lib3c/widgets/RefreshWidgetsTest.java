/*
 * Places a data widget, lets the monitor send level 42 and waits for the widget to show 30.0. With
 * the screen off, a warmer reading arrives; after the screen is back on, the widget must still
 * show 30.0. The refresh activity then runs and must finish, and afterwards the widget must show
 * 41.5.
 */
package lib3c.widgets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import ccc71.at.widgets.BatteryWidgetTest;
import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.at.receivers.phone.MonitorTestState;
import ccc71.bmw.R;
import lib3c.service.screen.lib3c_screen_receiver;

/** The "refresh widgets" shortcut redraws placed widgets with the latest battery values, then closes. */
@RunWith(RobolectricTestRunner.class)
public class RefreshWidgetsTest {

	@Test
	public void refreshShortcutRedrawsWidgets() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		// The id returned is the one that the widget lookups below use.
		int id = BatteryWidgetTest.placeWidget(context, at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3, 12);
		WidgetConfigureTest.monitorSends(context, 42);
		// The first reading must be drawn before the screen goes off, so that later changes are
		// measured from it.
		BatteryWidgetTest.waitForText(widgets, id, "30.0");

		// with the screen off the monitor reads a warmer battery without redrawing; back on, the widget waits for the shortcut
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// lib3c_screen_receiver's static flag shows that the screen-off broadcast has been
		// handled.
		assertTrue(MonitorTestState.waitFor(() -> !lib3c_screen_receiver.screenOn));
		// The temperature extra is in tenths of a degree, so 415 should read 41.5.
		context.sendBroadcast(BatteryWidgetTest.battery(42).putExtra("temperature", 415));
		MonitorTestState.drain();
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertTrue(MonitorTestState.waitFor(() -> lib3c_screen_receiver.screenOn));
		// Here waitForText only bounds the wait: the text it returns must still hold 30.0, which
		// shows that the widget was not redrawn when the screen came on.
		assertTrue(BatteryWidgetTest.waitForText(widgets, id, "41.5").contains("30.0"));
		// The activity is started by its refresh action, as the shortcut does, and must finish on
		// its own.
		lib3c_widgets_activity activity = Robolectric.buildActivity(lib3c_widgets_activity.class, new Intent("lib3c_widgets_update")).setup().get();
		assertTrue(activity.isFinishing());
		String shown = BatteryWidgetTest.waitForText(widgets, id, "41.5");
		assertTrue(shown, shown.contains("41.5"));
	}
}
