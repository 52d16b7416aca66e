package ccc71.at.activities.battery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.core.BaseFragment;
import app.core.BatteryHistoryStore;
import app.core.DisplayUtil;
import app.core.ReceiverRegistrar;
import ccc71.at.receivers.phone.MonitorTestState;
import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.bmw.Start;
import lib3c.lib3c_root;

/** Test help for the battery tabs: opens at_batt_tabs on a tab, answers its dialogs, waits on its tasks. */
final class TabsRunner {

	/** Opens the tabs at the given tab (null: the default) after a battery broadcast at 42 %, past the wizard, with the app's battery service bound. */
	static at_batt_tabs launch(String tab) {
		return launch(tab, 42, 3900);
	}

	/** The same after a battery broadcast at that level (%) and voltage (mV). */
	static at_batt_tabs launch(String tab, int level, int voltage) {
		Context context = RuntimeEnvironment.getApplication();
		battery(level, voltage);
		Start.bindBatteryService(context);
		// as on a device without su: the root check has run and found none
		lib3c_root.rootState = true;
		lib3c_root.rooted = false;
		pref("showWizardBattery", false);
		Intent intent = new Intent(context, at_batt_tabs.class);
		if (tab != null) intent.putExtra("ccc71.at.batt_id", tab);
		at_batt_tabs activity = Robolectric.buildActivity(at_batt_tabs.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Sends the sticky battery broadcast of a battery discharging at that level (%) and voltage (mV). */
	static void battery(int level, int voltage) {
		battery(level, voltage, 0);
	}

	/** The same on that plug (0: on battery, else charging). */
	static void battery(int level, int voltage, int plugged) {
		Context context = RuntimeEnvironment.getApplication();
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_PRESENT, true).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 300).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_STATUS, plugged == 0 ? BatteryManager.BATTERY_STATUS_DISCHARGING : BatteryManager.BATTERY_STATUS_CHARGING);
		deliver(battery);
	}

	/**
	 * Sends the battery change as the system does. The receiver registers once a process: the monitor an earlier test's
	 * application ran goes on in this one, as it would in a process that lives on.
	 */
	static void deliver(Intent battery) {
		Context context = RuntimeEnvironment.getApplication();
		if (at_battery_receiver.receiver != null && !MonitorTestState.listening(context)) {
			at_battery_receiver.receiver = null;
			at_battery_receiver.lock.clear();
			new ReceiverRegistrar(context, at_battery_receiver.class.getName(), 1);
			waitFor(() -> MonitorTestState.listening(context));
		}
		context.sendStickyBroadcast(battery);
		try {
			MonitorTestState.drain();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Lets the next test start as a new process would: once the app's serial background tasks are done, forgets the
	 * history the app keeps in static fields and closes the databases it keeps open there (call @After).
	 */
	static void close() {
		try {
			MonitorTestState.settle();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// the tabs of this test's activity, never destroyed: a new process has none (a refresh of all tabs, as on new
		// history, would run their tasks with this application, whose preferences it makes the app's own again)
		synchronized (BaseFragment.fragments) {
			BaseFragment.fragments.clear();
		}
		synchronized (BatteryHistoryStore.loaders) {
			BatteryHistoryStore.loaders.clear();
			BatteryHistoryStore.cachedHistory = null;
			BatteryHistoryStore.loaded = false;
			BatteryHistoryStore.loadTask = null;
		}
		new BatteryHistoryStore(RuntimeEnvironment.getApplication()).cleanup();
	}



	/** Sets a preference of the app in this test's application (the app keeps its store in a static field). */
	static void pref(String key, boolean value) {
		DisplayUtil.init(RuntimeEnvironment.getApplication());
		DisplayUtil.putBooleanPref(key, value);
	}

	/** Idles the main looper until the condition holds (background tasks post their results there), for at most 30 s (a loaded machine runs them late). */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		do {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) return;
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out");
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String dialogMessage() {
		return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Presses yes (or no) on the dialog shown last. */
	static void answer(boolean yes) {
		latestDialog().getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
}
