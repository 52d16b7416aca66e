package lib3c.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.WidgetHelper;
import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.bmw.R;
import ccc71.bmw.settings;
import lib3c.widgets.prefs.lib3c_widget_prefs;

/** Job 27: the launcher's configure flow returns the widget id and opens the widget's settings. */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigureTest {

	@Test
	public void configureReturnsWidgetIdAndOpensWidgetSettings() {
		Context context = RuntimeEnvironment.getApplication();
		int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3);
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		lib3c_widgets_settings activity = Robolectric.buildActivity(lib3c_widgets_settings.class, configure).setup().get();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(settings.class.getName(), next.getComponent().getClassName());
		assertEquals(lib3c_widget_prefs.class.getName(), next.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
		assertEquals(id, next.getIntExtra("ccc71.at.current_widget_id", -1));

		settings screen = Robolectric.buildActivity(settings.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(lib3c_widget_prefs.class.getSimpleName()));
	}
}
