package lib3c.app.battery_monitor.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import app.core.DisplayUtil;
import app.core.WizardIntroFragment;

import ccc71.bmw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ccc71.at.receivers.phone.at_battery_receiver;

import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_seek_value_bar;
import lib3c.ui.widgets.lib3c_switch;

/** Job 14: the first-run wizard, paged with its buttons; each page stores its choice where the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class BatteryWizardTest {

	static void waitFor(java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void pagesThroughAndSavesTheChoices() {
		Context ctx = RuntimeEnvironment.getApplication();
		at_wizard_battery wizard = Robolectric.buildActivity(at_wizard_battery.class, new Intent(ctx, at_wizard_battery.class)).setup().get();
		ShadowLooper.idleMainLooper();
		WizardIntroFragment pages = (WizardIntroFragment) wizard.getSupportFragmentManager().findFragmentByTag("WizardIntroFragment");
		assertEquals(0, pages.pager.getCurrentItem());

		// mA page: picking a reader stores it as the mA override and asks for a monitor restart
		wizard.findViewById(R.id.button_next).performClick();
		assertEquals(1, pages.pager.getCurrentItem());
		assertEquals("Current (mA)", String.valueOf(wizard.getTitle()));
		ListView methods = wizard.findViewById(R.id.method_list);
		ListAdapter adapter = methods.getAdapter();
		assertEquals("readers without a readable file are left out", 2, adapter.getCount());
		((RadioButton) adapter.getView(1, null, methods).findViewById(R.id.rb)).setChecked(true);
		assertEquals("at_reader_estimated=", DisplayUtil.getPrefs().getString(ctx.getString(R.string.PREFSKEY_MA_OVERRIDE), ""));
		assertTrue(wizard.includeRec);

		// capacity page: a capacity set on the slider becomes the capacity the monitor loads
		wizard.findViewById(R.id.button_next).performClick();
		assertEquals("Capacity (mAh)", String.valueOf(wizard.getTitle()));
		lib3c_seek_value_bar capacity = wizard.findViewById(R.id.mAh_user_provided);
		waitFor(() -> capacity.mapper != null);
		capacity.seekBar.setProgress(4000 - capacity.minValue);
		capacity.onStopTrackingTouch(capacity.seekBar);
		waitFor(() -> at_battery_receiver.loadCapacity(ctx) == 4000);

		// recording page: interval and monitoring switch are stored at once
		wizard.findViewById(R.id.button_next).performClick();
		assertEquals("Recording", String.valueOf(wizard.getTitle()));
		lib3c_drop_down interval = wizard.findViewById(R.id.dd_monitoring_interval);
		interval.onItemClick(null, null, 2, 2);
		assertEquals("13", DisplayUtil.getPrefs().getString(ctx.getString(R.string.PREFSKEY_MA_MONITORING), ""));
		((lib3c_switch) wizard.findViewById(R.id.s_record)).setChecked(false);
		assertFalse(DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_BATT_MONITORING), true));
		assertFalse(interval.isEnabled());

		// next on the last page ends the wizard, telling the caller to restart the monitor
		wizard.findViewById(R.id.button_next).performClick();
		assertTrue(wizard.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
		assertTrue(shadowOf(wizard).getResultIntent().getBooleanExtra("rec", false));
	}
}
