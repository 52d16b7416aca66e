/*
 * Runs the overlay service under Robolectric in three preference states. In notification-only mode
 * it expects a foreground notification whose tap intent toggles the overlay through tweak_overlay.
 * With the overlay enabled, a battery widget placed and the monitor reporting a level, it expects
 * the overlay's view added to the window manager, showing that level in 12 sp text. With neither
 * preference set, it expects the service to stop itself. Two recursive helpers walk the overlay's
 * view tree: first finds the first TextView met depth-first, and texts joins the text of every
 * TextView. Preferences are committed through PrefsEditor before the service is built and started.
 */
package lib3c.overlay.widget.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.core.DisplayUtil;
import app.core.PrefsEditor;
import ccc71.at.widgets.BatteryWidgetTest;
import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.bmw.R;
import ccc71.bmw.SettingsScreensTest;
import lib3c.ui.activities.tweak_overlay;
import lib3c.widgets.WidgetConfigureTest;

/** The floating data overlay's service, with its toggle notification. */
@RunWith(RobolectricTestRunner.class)
public class OverlayWidgetServiceTest {

	@Test
	public void notificationOnlyModePostsToggleNotification() {
		Context context = RuntimeEnvironment.getApplication();
		PrefsEditor editor = DisplayUtil.getPrefsEditor();
		// Only the notification-only preference is set here; the enable preference is left
		// untouched.
		editor.putBoolean(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_NOTIF), true);
		editor.commit();
		// create() then startCommand(0, 1) runs onCreate and onStartCommand with no flags and
		// start id 1, as for a first start.
		lib3c_overlay_widget_service service = Robolectric.buildService(lib3c_overlay_widget_service.class).create().startCommand(0, 1).get();
		// Runs any work the service posted to the main looper, so the foreground notification
		// exists before it is read.
		ShadowLooper.idleMainLooper();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertNotNull(notification);
		assertEquals(983, shadowOf(service).getLastForegroundNotificationId());
		// getSavedIntent reads back the Intent wrapped in the notification's PendingIntent, so the
		// tap's action and target can be checked without firing it.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("lib3c.overlay.toggle", tap.getAction());
		assertEquals(tweak_overlay.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void enabledOverlayShowsDataOverOtherApps() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// the monitor runs, for a battery widget on the home screen
		BatteryWidgetTest.placeWidget(context, at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3, 51);
		WidgetConfigureTest.monitorSends(context, 42);
		// its settings screen, seen once: its defaults are stored
		SettingsScreensTest.open("lib3c.overlay.widget.prefs.overlay_widget_prefs");
		PrefsEditor editor = DisplayUtil.getPrefsEditor();
		editor.putBoolean(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE), true);
		editor.commit();
		lib3c_overlay_widget_service service = Robolectric.buildService(lib3c_overlay_widget_service.class).create().startCommand(0, 1).get();
		// The overlay appears asynchronously: up to 50 rounds of a 100 ms sleep plus a looper
		// drain, about 5 s, ending as soon as widgetShown turns true.
		for (int i = 0; i < 50 && !service.widgetShown; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(service.widgetShown);
		// The shadow window manager records every view added to it, and the overlay's view must be
		// among them.
		List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
		assertTrue(shown.contains(service.widgetView));
		String texts = texts(service.widgetView, new StringBuilder()).toString();
		// The joined text is used as the failure message, so a miss shows everything the overlay
		// displayed.
		assertTrue(texts, texts.contains("42%"));
		// the default font size: 12 sp
		TextView text = first(service.widgetView);
		// getTextSize is in pixels; dividing by scaledDensity gives sp, e.g. 24 px at
		// scaledDensity 2 gives 12.
		assertEquals(12f, text.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity, 0.01f);
	}

	/**
	 * Checks the view itself before its children and returns null when the subtree holds no
	 * TextView; the loop condition also acts as the ViewGroup check, so a plain View ends the loop
	 * at once.
	 */
	static TextView first(View view) {
		if (view instanceof TextView) return (TextView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = first(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Appends each TextView's text in depth-first order, followed by '|', and returns the same
	 * builder; labels "42%" then "x" give "42%|x|".
	 */
	static StringBuilder texts(View view, StringBuilder out) {
		if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	@Test
	public void disabledOverlayStopsServiceAndReceiver() {
		Context context = RuntimeEnvironment.getApplication();
		// No overlay preference is set, so starting the service is expected to make it stop
		// itself.
		lib3c_overlay_widget_service service = Robolectric.buildService(lib3c_overlay_widget_service.class).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
