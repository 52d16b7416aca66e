/*
 * Places home-screen widgets through Robolectric's ShadowAppWidgetManager, sends each one the
 * update broadcast, and polls the inflated views until the expected text or image appears. Battery
 * values reach the widgets through WidgetConfigureTest.monitorSends, or in the screen test through
 * a battery broadcast handled by a started battery_service. Each poll sleeps and then idles the
 * main looper, so work done on the app's other threads can be posted back before the views are
 * read.
 */
package ccc71.at.widgets;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import ccc71.at.receivers.phone.MonitorTestState;
import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.services.at_service;
import ccc71.bmw.R;
import lib3c.app.battery_monitor.service.battery_service;
import lib3c.service.screen.lib3c_screen_receiver;
import lib3c.widgets.lib3c_widgets_scheduler;
import lib3c.widgets.WidgetConfigureTest;
import lib3c.widgets.lib3c_widgets_service;

/** A home-screen battery widget is placed and the provider's update path fills its views. */
@RunWith(RobolectricTestRunner.class)
public class BatteryWidgetTest {

	public static Intent battery(int level) {
		// Sends fixed values: 3900 mV, a temperature of 300 (tenths of a degree, shown as 30.0),
		// unplugged and discharging. A later putExtra with the same key replaces the temperature.
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, true)
			.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
			.putExtra(BatteryManager.EXTRA_VOLTAGE, 3900).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
			.putExtra(BatteryManager.EXTRA_PLUGGED, 0).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
	}

	/** Binds a widget of the provider as a launcher does and sends the system's update broadcast to it. */
	public static int placeWidget(Context context, Class<?> provider, int layout, int id) {
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(context, provider);
		info.initialLayout = layout;
		// Registers the widget as bound under the given id, then sends an explicit update
		// broadcast to the provider naming only that id.
		shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(id, info);
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
			.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
		return id;
	}

	/** Waits for the app's executors and the main looper until the widget shows the wanted text. */
	public static String waitForText(ShadowAppWidgetManager widgets, int id, String wanted) throws InterruptedException {
		String shown = "";
		// Polls at most 50 times, 100 ms apart (about 5 s). It returns the last text it saw even
		// when the wanted text never appeared, so callers still assert on it.
		for (int i = 0; i < 50 && !shown.contains(wanted); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			View view = widgets.getViewFor(id);
			// There is no view until the provider has pushed its first update.
			shown = view == null ? "" : texts(view, new StringBuilder()).toString();
		}
		return shown;
	}

	static StringBuilder texts(View view, StringBuilder out) {
		// Walks the view tree depth first and appends each TextView's text followed by '|'.
		if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	@Test
	public void dataWidgetShowsBatteryLevel() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		int id = placeWidget(context, at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3, 11);
		WidgetConfigureTest.monitorSends(context, 42);
		// The 42% comes from the level that monitorSends delivered above.
		String shown = waitForText(widgets, id, "42%");
		// the default cells: temperature, level (in the centre) and current
		assertTrue(shown, shown.contains("30.0") && shown.contains("42%") && shown.contains("mA"));
	}

	/** Waits until the widget's view shows an image in the given view. */
	public static ImageView waitForImage(ShadowAppWidgetManager widgets, int id, int viewId) throws InterruptedException {
		// Uses the same 5 s polling as waitForText but returns null on timeout, and only once the
		// ImageView has a drawable.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			View view = widgets.getViewFor(id);
			ImageView image = view == null ? null : (ImageView) view.findViewById(viewId);
			if (image != null && image.getDrawable() != null) return image;
		}
		return null;
	}

	@Test
	public void gaugeGraphAndWideWidgetsDrawWithTheDefaultFrame() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		int single = placeWidget(context, at_widget_single.class, R.layout.at_widget_single_1x1, 21);
		WidgetConfigureTest.monitorSends(context, 42);
		assertNotNull(waitForImage(widgets, single, R.id.widget_image));
		// the graph reads its history from the app's own monitoring service, bound in process
		ComponentName monitor = new ComponentName(context, at_service.class);
		// This must be set before the graph widget is placed, so that its bindService to
		// at_service gets this binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(monitor,
			Robolectric.buildService(at_service.class).create().get().onBind(new Intent().setComponent(monitor)));
		int graph = placeWidget(context, at_widget_graph_4x1.class, R.layout.at_widget_graph, 22);
		assertNotNull(waitForImage(widgets, graph, R.id.widget_graph));
		// The 2x1 widget is placed after the level was sent and no new level follows, so it shows
		// the 42% already known.
		int data = placeWidget(context, at_widget_data_2x1.class, R.layout.pmw_widget_2x1_ds_s3, 23);
		String shown = waitForText(widgets, data, "42%");
		assertTrue(shown, shown.contains("42%"));
	}

	@Test
	public void dataWidgetFollowsTheBatteryWhenTheScreenComesOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The reset is needed because this test starts battery_service, which sets the monitor's
		// static state.
		MonitorTestState.reset(app);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = placeWidget(app, at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3, 13);
		// the system runs the services the placed widget needs: the widgets' scheduler and the monitor
		Intent started = null, next;
		// Polls for up to about 5 s, taking every queued start request and keeping the one for the
		// widgets' service.
		for (int i = 0; i < 50 && started == null; i++) {
			Thread.sleep(100);
			while ((next = shadowOf(app).getNextStartedService()) != null)
				if (lib3c_widgets_service.class.getName().equals(next.getComponent().getClassName())) started = next;
		}
		assertNotNull(started);
		// The widgets' service is started with the intent the app sent, followed by the monitor.
		Robolectric.buildService(lib3c_widgets_service.class, started).create().startCommand(0, 1);
		Robolectric.buildService(battery_service.class).create().startCommand(0, 1);
		assertTrue(MonitorTestState.waitFor(() -> MonitorTestState.listening(app) && lib3c_widgets_scheduler.instance != null));
		// A temperature of 280 is shown as 28.0.
		app.sendBroadcast(battery(71).putExtra(BatteryManager.EXTRA_TEMPERATURE, 280));
		assertTrue(waitForText(widgets, id, "28.0").contains("28.0"));

		// with the screen off the monitor follows the battery, the widgets wait
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertTrue(MonitorTestState.waitFor(() -> !lib3c_screen_receiver.screenOn));
		app.sendBroadcast(battery(69).putExtra(BatteryManager.EXTRA_TEMPERATURE, 402));
		assertTrue(MonitorTestState.waitFor(() -> at_battery_receiver.level == 69));
		// While the screen is off the widget is not updated: waiting for 40.2 times out after
		// about 5 s with 28.0 still shown, even though the monitor already has level 69.
		assertTrue(waitForText(widgets, id, "40.2").contains("28.0"));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Once the screen is on, the widget catches up to the last reading.
		String shown = waitForText(widgets, id, "40.2");
		assertTrue(shown, shown.contains("40.2"));
	}
}
