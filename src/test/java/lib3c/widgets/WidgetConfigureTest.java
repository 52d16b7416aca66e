package lib3c.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.core.ColorPickerDialog;
import app.core.WidgetHelper;
import ccc71.at.receivers.phone.MonitorTestState;
import ccc71.at.widgets.BatteryWidgetTest;
import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.at.widgets.at_widget_graph_4x1;
import ccc71.at.widgets.at_widget_single;
import ccc71.bmw.R;
import ccc71.bmw.SettingsScreensTest;
import ccc71.bmw.settings;
import lib3c.app.battery_monitor.service.battery_service;
import lib3c.widgets.prefs.lib3c_widget_prefs;
import lib3c.widgets.prefs.lib3c_widgets_gallery;
import lib3c.widgets.prefs.lib3c_widgets_preview;

/** The launcher's configure flow opens the widget's settings with its preview and its screens. */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigureTest {

	/** A fresh process knows no widgets: those of earlier tests in this JVM are held in the widgets' static list and manager. */
	@Before
	public void noWidgets() {
		lib3c_widget_base.widgetIds.clear();
		lib3c_widget_base.appWidgetManager = null;
	}

	/** The widget settings as the launcher's configure flow opens them for the placed widget. */
	static settings configure(Context context, int id) {
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(context, lib3c_widgets_settings.class)
			.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		lib3c_widgets_settings activity = Robolectric.buildActivity(lib3c_widgets_settings.class, configure).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(settings.class.getName(), next.getComponent().getClassName());
		assertEquals(lib3c_widget_prefs.class.getName(), next.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
		settings screen = Robolectric.buildActivity(settings.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		return screen;
	}

	/** The monitor a placed widget needs runs (as the system starts it) and gets a battery change at that level. */
	public static void monitorSends(Context context, int level) throws Exception {
		MonitorTestState.reset(context);
		Robolectric.buildService(battery_service.class).create().startCommand(0, 1);
		assertTrue(MonitorTestState.waitFor(() -> MonitorTestState.listening(context)));
		context.sendBroadcast(BatteryWidgetTest.battery(level));
		MonitorTestState.drain();
	}

	@Test
	public void configureShowsTheWidgetSettingsAndItsPreview() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		int id = BatteryWidgetTest.placeWidget(context, at_widget_single.class, R.layout.at_widget_single_1x1, 41);
		monitorSends(context, 42);
		BatteryWidgetTest.waitForImage(shadowOf(AppWidgetManager.getInstance(context)), id, R.id.widget_image);
		settings screen = configure(context, id);

		PreferenceFragmentCompat shown = SettingsScreensTest.shown(screen);
		assertTrue(SettingsScreensTest.titles(screen).toString(), SettingsScreensTest.titles(screen).contains("Appearance"));
		// the list is drawn below the preview
		assertTrue("no settings rows shown", shown.getListView().getChildCount() > 0);
		lib3c_widgets_gallery gallery = shown.getView().findViewById(R.id.widget_gallery);
		assertNotNull(gallery);
		ImageView image = null;
		for (int i = 0; i < 50 && image == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			lib3c_widgets_preview preview = gallery.getChildCount() == 0 ? null : (lib3c_widgets_preview) gallery.getChildAt(0);
			ImageView found = preview == null ? null : (ImageView) preview.findViewById(R.id.widget_image);
			if (found != null && found.getDrawable() != null) image = found;
		}
		assertNotNull("the preview shows no gauge", image);

		// the gauge shows the battery level by default
		SettingsScreensTest.find(screen, "Content").performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Battery level", String.valueOf(SettingsScreensTest.find(screen, "Gauge data").getSummary()));
		screen.getOnBackPressedDispatcher().onBackPressed();
		ShadowLooper.idleMainLooper();
		SettingsScreensTest.find(screen, "Appearance").performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(SettingsScreensTest.titles(screen).toString(), SettingsScreensTest.titles(screen).containsAll(java.util.Arrays.asList("Gauge size", "Top padding", "Bottom padding")));
	}

	/** Taps the setting of that title and, in the list its dialog shows, the entry of that label. */
	public static void choose(settings screen, String title, String label) {
		SettingsScreensTest.find(screen, title).performClick();
		ShadowLooper.idleMainLooper();
		ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		int i = 0;
		while (!label.equals(String.valueOf(items.getAdapter().getItem(i)))) i++;
		items.performItemClick(null, i, i);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void appearanceLabelAndFontSizeReachTheWidget() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		int id = BatteryWidgetTest.placeWidget(context, at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3, 44);
		monitorSends(context, 42);
		BatteryWidgetTest.waitForText(widgets, id, "42%");
		settings screen = configure(context, id);
		SettingsScreensTest.find(screen, "Appearance").performClick();
		ShadowLooper.idleMainLooper();
		choose(screen, "Label", "Shown");
		choose(screen, "Font size", "14 sp");
		screen.getOnBackPressedDispatcher().onBackPressed();
		ShadowLooper.idleMainLooper();
		View[] shown = new View[1];
		MonitorTestState.waitFor(() -> (shown[0] = widgets.getViewFor(id)) != null && shown[0].findViewById(R.id.widget_label).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, shown[0].findViewById(R.id.widget_label).getVisibility());
		assertEquals(14f, ((TextView) shown[0].findViewById(R.id.center_value)).getTextSize() / context.getResources().getDisplayMetrics().scaledDensity, 0.01f);
	}

	/** Appearance, Label text with a '|' in it: Save settings, then Load settings, and the preview shows the label as typed. */
	@Test
	public void savedLabelWithABarLoadsBackAsTyped() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		int id = BatteryWidgetTest.placeWidget(context, at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3, 48);
		monitorSends(context, 42);
		BatteryWidgetTest.waitForText(shadowOf(AppWidgetManager.getInstance(context)), id, "42%");
		settings screen = configure(context, id);
		SettingsScreensTest.find(screen, "Appearance").performClick();
		ShadowLooper.idleMainLooper();
		choose(screen, "Label", "Shown");
		SettingsScreensTest.type(screen, "Label text", "Home|Work");
		screen.getOnBackPressedDispatcher().onBackPressed();
		ShadowLooper.idleMainLooper();
		SettingsScreensTest.find(screen, "Save settings").performClick();
		ShadowLooper.idleMainLooper();
		((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		TextView[] label = {null};
		assertTrue(MonitorTestState.waitFor(() -> (label[0] = label(screen)) != null));
		SettingsScreensTest.find(screen, "Load settings").performClick();
		ShadowLooper.idleMainLooper();
		((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// the preview is drawn anew from the loaded settings
		assertTrue(MonitorTestState.waitFor(() -> label(screen) != label[0]));
		assertEquals("Home|Work", String.valueOf(label(screen).getText()));
	}

	/** The label of the widget settings' preview. */
	static TextView label(settings screen) {
		lib3c_widgets_gallery gallery = SettingsScreensTest.shown(screen).getView().findViewById(R.id.widget_gallery);
		return gallery.getChildCount() == 0 ? null : (TextView) gallery.getChildAt(0).findViewById(R.id.label);
	}

	/** The single widget's Appearance, Text color: the colour picked is kept and the widget's gauge text drawn in it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void singleAppearanceTextColorReachesTheWidget() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
		int id = BatteryWidgetTest.placeWidget(context, at_widget_single.class, R.layout.at_widget_single_1x1, 48);
		monitorSends(context, 42);
		BatteryWidgetTest.waitForImage(widgets, id, R.id.widget_image);
		settings screen = configure(context, id);
		SettingsScreensTest.find(screen, "Appearance").performClick();
		ShadowLooper.idleMainLooper();
		SettingsScreensTest.find(screen, "Text color").performClick();
		ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		picker.colorWheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 40, 0));
		int picked = picker.color;
		picker.okButton.performClick();
		assertEquals(picked, WidgetHelper.getWidgetTextColor(context, id));
		screen.getOnBackPressedDispatcher().onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(MonitorTestState.waitFor(() -> {
			View view = widgets.getViewFor(id);
			android.graphics.drawable.Drawable image = view == null ? null : ((ImageView) view.findViewById(R.id.widget_image)).getDrawable();
			if (image == null) return false;
			android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) image).getBitmap();
			int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			return java.util.Arrays.stream(pixels).anyMatch(p -> p == picked);
		}));
	}

	@Test
	public void widgetsEntrySwitchesProvidersOnAndOff() {
		Context context = RuntimeEnvironment.getApplication();
		settings screen = SettingsScreensTest.open(null);
		SettingsScreensTest.find(screen, "Widgets").performClick();
		ShadowLooper.idleMainLooper();
		SettingsScreensTest.find(screen, "Widgets").performClick();
		ShadowLooper.idleMainLooper();
		TwoStatePreference data = (TwoStatePreference) SettingsScreensTest.find(screen, "Data 1X1 widget");
		assertTrue(data.isChecked());
		data.performClick();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
			context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, at_widget_data_1x1.class)));

		// the other providers need the widgets item: off and locked while it is not owned, a tap offers it
		TwoStatePreference graph = (TwoStatePreference) SettingsScreensTest.find(screen, "Graph 4X1 widget " + context.getString(R.string.locked));
		assertFalse(graph.isChecked());
		graph.performClick();
		assertFalse(graph.isChecked());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
			context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, at_widget_graph_4x1.class)));
		assertEquals("lib3c.ui.activities.lib3c_activity_inapps", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** The data widget's center set to the time since charged shows that item (this host's stats service reads no battery stats: n/a). */
	@Test
	public void centerDataSinceChargeShowsOnTheWidget() throws Exception {
		// an Android 11 device: from Android 12 on, the statistics items are not offered
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
		// and a process of its own: the data items are listed anew for it
		app.core.WidgetManager.widgets = null;
		try {
			Context context = RuntimeEnvironment.getApplication();
			int id = BatteryWidgetTest.placeWidget(context, at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3, 43);
			monitorSends(context, 42);
			BatteryWidgetTest.waitForText(shadowOf(AppWidgetManager.getInstance(context)), id, "42%");
			settings screen = configure(context, id);
			SettingsScreensTest.find(screen, "Content").performClick();
			ShadowLooper.idleMainLooper();
			choose(screen, "Center data", "Since charge");
			String shown = BatteryWidgetTest.waitForText(shadowOf(AppWidgetManager.getInstance(context)), id, "n/a");
			assertTrue(shown, shown.contains("n/a") && !shown.contains("42%"));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
			app.core.WidgetManager.widgets = null;
		}
	}

	/** The names in the zip that the widget settings share for that choice of the share dialog, once the chooser is shown. */
	static List<String> share(settings screen, String choice) throws Exception {
		choose(screen, "Share settings", choice);
		Intent chooser = null;
		for (int tries = 0; tries < 50 && chooser == null; tries++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			chooser = shadowOf(screen).getNextStartedActivity();
		}
		assertNotNull("no chooser", chooser);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		List<String> names = new ArrayList<>();
		// the stream names the archive in the app's cache folder
		assertEquals("at_widgets.zip", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
		try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(new File(screen.getApplicationInfo().dataDir, "cache/at_widgets.zip")))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) names.add(entry.getName());
		}
		return names;
	}

	/** Widget settings, Share settings: this widget's, or every widget's, settings zipped and sent. */
	@Test
	public void shareSendsTheSettingsOfOneOrAllWidgets() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		BatteryWidgetTest.placeWidget(context, at_widget_single.class, R.layout.at_widget_single_1x1, 44);
		int id = BatteryWidgetTest.placeWidget(context, at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3, 45);
		monitorSends(context, 42);
		BatteryWidgetTest.waitForText(shadowOf(AppWidgetManager.getInstance(context)), id, "42%");
		settings screen = configure(context, id);
		List<String> one = share(screen, "This widget");
		assertEquals(one.toString(), 1, one.size());
		List<String> all = share(screen, "All widgets");
		assertEquals(all.toString(), 2, all.size());
	}

	/** Share settings, All widgets, with two widgets of one kind: each keeps its own file in the zip. */
	@Test
	public void shareAllKeepsBothWidgetsOfOneKind() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		BatteryWidgetTest.placeWidget(context, at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3, 46);
		int id = BatteryWidgetTest.placeWidget(context, at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3, 47);
		monitorSends(context, 42);
		BatteryWidgetTest.waitForText(shadowOf(AppWidgetManager.getInstance(context)), id, "42%");
		// FileProvider keeps the roots it read (this JVM's earlier app data folder) in a static cache
		((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
		List<String> all = share(configure(context, id), "All widgets");
		assertEquals(all.toString(), 2, new java.util.HashSet<>(all).size());
	}
}
