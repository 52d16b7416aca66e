/*
 * Starts the overlay toggle activity by its action and checks three things: the activity finishes,
 * the line overlay and overlay widget preferences both read true, and a start of the overlay
 * widget service is among the services the application started.
 */
package lib3c.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.DisplayUtil;
import ccc71.bmw.R;
import lib3c.overlay.widget.service.lib3c_overlay_widget_service;

/** One tap flips both overlay switches and brings the overlay services in line. */
@RunWith(RobolectricTestRunner.class)
public class OverlayToggleTest {

	@Test
	public void toggleFlipsBothOverlaysAndStartsTheOverlayService() {
		Context context = RuntimeEnvironment.getApplication();
		// setup() runs create, start and resume, so whatever the toggle does on launch has
		// happened before the asserts.
		tweak_overlay activity = Robolectric.buildActivity(tweak_overlay.class, new Intent("lib3c.overlay.toggle")).setup().get();
		assertTrue(activity.isFinishing());
		// The default is false, so a key that was never written fails the assert just as a false
		// value does.
		assertTrue(DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_ENABLE_LINE_OVERLAY), false));
		assertTrue(DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE), false));
		Intent started;
		// Other services may have been started first, so the queue is drained until the widget
		// service's intent turns up; null means the queue ran empty, and the assert below fails.
		do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (started != null && !lib3c_overlay_widget_service.class.getName().equals(started.getComponent().getClassName()));
		assertNotNull(started);
	}
}
