/*
 * Tests charger_definition in two stages. With the charger config preference on, battery_service
 * must start that activity when the plug goes from none to AC. The activity's DialogHolder, taken
 * as the latest dialog, then takes a name, mA and mV: OK either saves them into BatteryStats and
 * the charger list, or, for 400 mA or a current that is not a number, keeps the dialog open.
 * MonitorTestState.reset runs before and after each test because the monitor keeps static state
 * such as at_battery_receiver.level.
 */
package lib3c.app.battery_monitor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.BatteryStats;
import app.core.DialogHolder;
import ccc71.at.receivers.phone.MonitorTestState;
import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.R;
import lib3c.app.battery_monitor.service.battery_service;

/** An unknown charger opens the charger dialog, which keeps the charger's mA and mV. */
@RunWith(RobolectricTestRunner.class)
public class ChargerDefinitionTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		MonitorTestState.reset(app);
	}

	private DialogHolder open() {
		charger_definition activity = Robolectric.buildActivity(charger_definition.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DialogHolder && dialog.isShowing());
		return (DialogHolder) dialog;
	}

	/** The monitor's static state is not left to the next tests. */
	@After
	public void tearDown() throws Exception {
		MonitorTestState.reset(app);
	}

	@Test
	public void unknownChargerOpensDialog() throws Exception {
		// commit writes synchronously, so both settings are in place before the service starts
		// below.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_shortcut", "41")
			.putBoolean(app.getString(R.string.PREFSKEY_CHARGER_CONFIG), true).commit();
		// startCommand passes flags 0 and start id 1; listening is polled for rather than assumed
		// right after the call.
		Robolectric.buildService(battery_service.class).create().startCommand(0, 1);
		assertTrue(MonitorTestState.waitFor(() -> MonitorTestState.listening(app)));
		// The unplugged reading is awaited at level 50 before the AC one is sent, so the two reach
		// the receiver in that order.
		app.sendBroadcast(MonitorTestState.battery(50, 0, 3800));
		assertTrue(MonitorTestState.waitFor(() -> at_battery_receiver.level == 50));
		app.sendBroadcast(MonitorTestState.battery(50, BatteryManager.BATTERY_PLUGGED_AC, 4100));
		// The one-element array keeps the intent the lambda polled, since getNextStartedActivity
		// removes it from the queue and a second call would not return it.
		Intent[] next = new Intent[1];
		assertTrue(MonitorTestState.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
		assertEquals(charger_definition.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void savesCharger() {
		DialogHolder dialog = open();
		dialog.nameField.setText("Wall");
		dialog.currentField.setText("2000");
		dialog.voltageField.setText("5000");
		clickOk(dialog);
		assertFalse(dialog.isShowing());
		// The typed 2000 and 5000 come back unchanged as the AC charger's mA and mV.
		assertEquals(2000, BatteryStats.getAcCharger(app));
		assertEquals(5000, BatteryStats.getAcChargerVolt(app));
		assertEquals(1, DialogHolder.getChargers().length);
		assertTrue(DialogHolder.getChargers()[0].startsWith("Wall"));
	}

	@Test
	public void rejectsWeakCharger() {
		DialogHolder dialog = open();
		dialog.currentField.setText("400");
		dialog.voltageField.setText("5000");
		clickOk(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.text_incorrect_charger), ShadowToast.getTextOfLatestToast());
		dialog.currentField.setText("abc");
		clickOk(dialog);
		assertTrue(dialog.isShowing());
	}

	/** The OK button: the dialog's last button. */
	private static void clickOk(DialogHolder dialog) {
		// Relies on the dialog's layout order: the name field's parent holds the button row as its
		// third child, and OK is the row's second button. A change to that layout breaks this
		// lookup.
		android.view.ViewGroup buttons = (android.view.ViewGroup) ((android.view.ViewGroup) dialog.nameField.getParent()).getChildAt(2);
		buttons.getChildAt(1).performClick();
	}
}
