package ccc71.at.activities.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.core.DisplayUtil;
import app.core.LimbMath;
import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;
import ccc71.bmw.Start;
import lib3c.app.battery_monitor.wizards.at_wizard_battery;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_seek_value_bar;
import lib3c.ui.widgets.lib3c_switch;

/**
 * On the first start the launcher's battery tabs open the setup wizard; each page stores its choice where
 * the app reads it, and the tabs act on the wizard's result.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryWizardTest {
	final Context ctx = RuntimeEnvironment.getApplication();

	/** Opens the launcher activity as on a first start and the wizard it asks for (request 101). */
	private at_wizard_battery openWizard() {
		ctx.sendStickyBroadcast(Start.batteryChanged());
		Start.bindBatteryService(ctx);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(ctx, at_batt_tabs.class);
		tabs = Robolectric.buildActivity(at_batt_tabs.class, launch).setup().get();
		wizardStart = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(101, wizardStart.requestCode);
		at_wizard_battery wizard = Robolectric.buildActivity(at_wizard_battery.class, wizardStart.intent).setup().get();
		ShadowLooper.idleMainLooper();
		return wizard;
	}

	private at_batt_tabs tabs;
	private ShadowActivity.IntentForResult wizardStart;

	private static void next(at_wizard_battery wizard, String title) {
		wizard.findViewById(R.id.button_next).performClick();
		// the pager slides to the page as the frames after the click draw it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		wizard.findViewById(R.id.realtabcontent).computeScroll();
		assertEquals(title, String.valueOf(wizard.getTitle()));
	}

	@Test
	public void wizardWalksToTheDisplayPageAndTheTabsActOnItsResult() {
		at_wizard_battery wizard = openWizard();
		// the intro shows what the wizard sets
		assertTrue(TabScreen.texts(wizard.getWindow().getDecorView()).contains("Battery monitor setup"));

		// mA page: picking a reader stores it as the mA override
		next(wizard, "Current (mA)");
		ListView methods = wizard.findViewById(R.id.method_list);
		ListAdapter adapter = methods.getAdapter();
		assertEquals("readers without a readable file are left out", 2, adapter.getCount());
		((RadioButton) adapter.getView(1, null, methods).findViewById(R.id.rb)).setChecked(true);
		assertEquals("at_reader_estimated=", DisplayUtil.getPrefs().getString(ctx.getString(R.string.PREFSKEY_MA_OVERRIDE), ""));

		// capacity page: a capacity set on the slider becomes the capacity the monitor loads
		next(wizard, "Capacity (mAh)");
		lib3c_seek_value_bar capacity = wizard.findViewById(R.id.mAh_user_provided);
		TabScreen.waitFor(() -> capacity.mapper != null);
		capacity.seekBar.setProgress(4000 - capacity.minValue);
		capacity.onStopTrackingTouch(capacity.seekBar);
		TabScreen.waitFor(() -> at_battery_receiver.loadCapacity(ctx) == 4000);

		// recording page, recording on: the interval is stored, and a display page follows
		next(wizard, "Recording");
		lib3c_drop_down interval = wizard.findViewById(R.id.dd_monitoring_interval);
		TabScreen.pick(interval, "30 s (charging)");
		assertEquals("13", DisplayUtil.getPrefs().getString(ctx.getString(R.string.PREFSKEY_MA_MONITORING), ""));
		// the label picked is the interval the monitor takes (the device reads its current): "30 min" samples every 1800 s
		shadowOf(ctx.getSystemService(android.os.BatteryManager.class)).setIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -300000);
		TabScreen.pick(interval, "30 min");
		assertEquals(1800, app.core.BatteryUiUtils.getCurrentInterval(ctx));
		assertEquals("Next", ((Button) wizard.findViewById(R.id.button_next)).getText().toString());

		// display page: mA and mAh in place of %, no markers tab
		next(wizard, "Display");
		assertEquals("Finish", ((Button) wizard.findViewById(R.id.button_next)).getText().toString());
		((lib3c_switch) wizard.findViewById(R.id.s_raw)).setChecked(true);
		((lib3c_switch) wizard.findViewById(R.id.s_markers)).setChecked(false);
		assertTrue(LimbMath.isPreferMa());

		wizard.findViewById(R.id.button_next).performClick();
		assertTrue(wizard.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
		Intent result = shadowOf(wizard).getResultIntent();
		assertTrue(result.getBooleanExtra("raw", false) && result.getBooleanExtra("tab", false) && result.getBooleanExtra("rec", false));

		// the tabs rebuild their menu: no marker to add any more
		assertTrue(shadowOf(tabs).getOptionsMenu().findItem(R.id.menu_marker_add) != null);
		shadowOf(tabs).receiveResult(wizardStart.intent, Activity.RESULT_OK, result);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(tabs).getOptionsMenu().findItem(R.id.menu_marker_add));
	}

	@Test
	public void recordingBackOnWithASlowIntervalShowsNoRealTimeWarning() {
		at_wizard_battery wizard = openWizard();
		next(wizard, "Current (mA)");
		next(wizard, "Capacity (mAh)");
		next(wizard, "Recording");
		TabScreen.pick(wizard.findViewById(R.id.dd_monitoring_interval), "30 min");
		lib3c_switch record = wizard.findViewById(R.id.s_record);
		record.setChecked(false);
		record.setChecked(true);
		assertEquals(View.INVISIBLE, wizard.findViewById(R.id.tv_real_time).getVisibility());
	}

	@Test
	public void withoutRecordingTheRecordingPageIsTheLast() {
		at_wizard_battery wizard = openWizard();
		next(wizard, "Current (mA)");
		next(wizard, "Capacity (mAh)");
		next(wizard, "Recording");
		((lib3c_switch) wizard.findViewById(R.id.s_record)).setChecked(false);
		assertFalse(DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_BATT_MONITORING), true));
		assertFalse(wizard.findViewById(R.id.dd_monitoring_interval).isEnabled());
		assertEquals("Finish", ((Button) wizard.findViewById(R.id.button_next)).getText().toString());
		assertEquals(View.GONE, wizard.findViewById(R.id.button_tab_5).getVisibility());

		wizard.findViewById(R.id.button_next).performClick();
		assertTrue(wizard.isFinishing());
		Intent result = shadowOf(wizard).getResultIntent();
		assertTrue(result.getBooleanExtra("rec", false));
		assertFalse(result.getBooleanExtra("raw", true) || result.getBooleanExtra("tab", true));
	}
}
