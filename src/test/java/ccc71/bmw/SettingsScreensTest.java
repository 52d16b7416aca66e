package ccc71.bmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import app.core.DisplayUtil;
import app.core.PrefsHolder;
import app.core.ReceiverRegistrar;
import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.activities.battery.at_battery_popup;
import ccc71.at.receivers.phone.MonitorTestState;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The settings hub (ccc71.bmw.settings) with its headers, and the battery screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/** Opens the settings activity as the app does, on one screen (:android:show_fragment) or on the headers. */
	public static settings open(String fragment) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), settings.class);
		if (fragment != null) intent.putExtra(":android:show_fragment", fragment);
		settings activity = Robolectric.buildActivity(settings.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		// the first opening makes the screen again once the in-app products are known
		for (android.app.Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
			if (activity.isDestroyed() && a instanceof settings) activity = (settings) a;
		}
		return activity;
	}

	public static PreferenceFragmentCompat shown(settings activity) {
		Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
		assertNotNull("no screen shown", f);
		return (PreferenceFragmentCompat) f;
	}

	/** The titles of the preferences on the screen shown, groups included. */
	public static List<String> titles(settings activity) {
		List<String> out = new ArrayList<>();
		collect(shown(activity).getPreferenceScreen(), out);
		return out;
	}

	static void collect(PreferenceGroup group, List<String> out) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			out.add(String.valueOf(p.getTitle()));
			if (p instanceof PreferenceGroup) collect((PreferenceGroup) p, out);
		}
	}

	/** The preference of that title on the screen shown. */
	public static Preference find(settings activity, String title) {
		List<Preference> all = new ArrayList<>();
		all.add(shown(activity).getPreferenceScreen());
		for (int i = 0; i < all.size(); i++) {
			Preference p = all.get(i);
			if (title.equals(String.valueOf(p.getTitle()))) return p;
			if (p instanceof PreferenceGroup) for (int j = 0; j < ((PreferenceGroup) p).getPreferenceCount(); j++) all.add(((PreferenceGroup) p).getPreference(j));
		}
		throw new AssertionError("no preference " + title + " in " + titles(activity));
	}

	@After
	public void unpaid() {
		PrefsHolder.sPids.clear();
		at_battery_receiver.removeListener(RuntimeEnvironment.getApplication(), SettingsScreensTest.class.getName(), true);
	}

	/** Taps the text setting of that title, types the text in its dialog and answers OK. */
	public static void type(settings activity, String title, String text) {
		find(activity, title).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ((DialogFragment) shown(activity).getParentFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void hubOpensCalibrationScreen() {
		settings activity = open(null);
		List<String> headers = titles(activity);
		assertTrue(headers.toString(), headers.containsAll(java.util.Arrays.asList("Battery", "Monitoring", "Calibration", "Community", "General", "Theme", "Help")));

		find(activity, "Purchases").performClick();
		assertEquals("lib3c.ui.activities.lib3c_activity_inapps", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		find(activity, "Calibration").performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("lib3c.app.battery_monitor.prefs.battery_calibration_prefs", shown(activity).getClass().getName());
		// not paid: the gated "% from mV" entries say so
		assertTrue(titles(activity).toString(), titles(activity).containsAll(java.util.Arrays.asList("Capacity (mAh)", "Level from voltage (locked)", "Voltage range (locked)")));
	}

	@Test
	public void capacityOverrideReachesTheMonitor() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		MonitorTestState.reset(app);
		app.sendStickyBroadcast(MonitorTestState.battery(50, 0, 3900));
		Start.bindBatteryService(app);
		settings activity = open(null);
		find(activity, "Calibration").performClick();
		ShadowLooper.idleMainLooper();
		type(activity, "Capacity override (mAh)", "4200");
		// back to the headers: leaving the screen has the monitor reload its settings
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		// the monitor reloads on a thread of its own
		assertTrue(MonitorTestState.waitFor(() -> at_battery_receiver.capacity == 4200));
		at_battery_popup popup = Robolectric.buildActivity(at_battery_popup.class, new Intent(app, at_battery_popup.class)).setup().get();
		assertTrue(MonitorTestState.waitFor(() -> "2100 / 4200mAh".contentEquals(((android.widget.TextView) popup.findViewById(R.id.bmw_status_capacity)).getText())));
	}

	@Test
	public void ownedItemUnlocksItsEntries() {
		// online, and the store reported the item as owned
		android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
		android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
		shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
		shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
		PrefsHolder.sPids.add(PrefsHolder.getInstance().getPercentMV());
		List<String> t = titles(open("lib3c.app.battery_monitor.prefs.battery_calibration_prefs"));
		assertTrue(t.toString(), t.contains("Level from voltage"));
	}

	/** Calibration, Capacity: the battery service's capacity fills the entry; on the charger a value typed there overrides the capacity. */
	@Test
	public void calibrationCapacityComesFromTheServiceAndIsOverriddenOnTheCharger() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		MonitorTestState.reset(context);
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, true)
			.putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_VOLTAGE, 3900)
			.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		// the battery receiver follows the battery for a listener (as for the app's screens), the battery service answers
		new ReceiverRegistrar(context, SettingsScreensTest.class.getName(), 1);
		assertTrue(MonitorTestState.waitFor(() -> at_battery_receiver.plugType == BatteryManager.BATTERY_PLUGGED_AC));
		Start.bindBatteryService(context);
		settings activity = open("lib3c.app.battery_monitor.prefs.battery_calibration_prefs");
		EditTextPreference capacity = (EditTextPreference) find(activity, "Capacity (mAh)");
		assertTrue(MonitorTestState.waitFor(() -> "Capacity set".equals(String.valueOf(capacity.getSummary()))));
		// the service's capacity (this host's power profile); no dock battery and no current reader: no dock or charger entries
		assertEquals("1000", capacity.getText());
		assertEquals(java.util.Arrays.asList("Capacity (mAh)", "Capacity override (mAh)", "Level from voltage (locked)", "Voltage range (locked)"), titles(activity));

		type(activity, "Capacity (mAh)", "3000");
		assertTrue(MonitorTestState.waitFor(() -> "3000".equals(DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_OVERRIDECAPACITY), "0"))));
	}

	/** Calibration, Capacity: text that is no number is refused, the capacity stays. */
	@Test
	public void calibrationCapacityKeepsItsValueForTextThatIsNoNumber() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		MonitorTestState.reset(context);
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, true)
			.putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_VOLTAGE, 3900));
		Start.bindBatteryService(context);
		settings activity = open("lib3c.app.battery_monitor.prefs.battery_calibration_prefs");
		EditTextPreference capacity = (EditTextPreference) find(activity, "Capacity (mAh)");
		assertTrue(MonitorTestState.waitFor(() -> "1000".equals(capacity.getText())));
		type(activity, "Capacity (mAh)", "3000 mAh");
		ShadowLooper.idleMainLooper();
		assertEquals("1000", capacity.getText());
	}
}
