package ccc71.at.receivers.phone;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import app.core.AsyncTaskBase;
import app.core.BatteryHistoryStore;
import app.core.BatteryStats;
import app.core.DisplayUtil;
import lib3c.lib3c_root;
import lib3c.service.screen.lib3c_screen_receiver;

/** Test support: clears the monitor's static state left by an earlier test, waits for the app's own threads. */
public final class MonitorTestState {
	public static void reset(Context app) throws Exception {
		// the battery changes an earlier test sent are handled first: their tasks would make its application's settings the app's own again
		drain();
		Field f = lib3c_root.class.getDeclaredField("appContext");
		f.setAccessible(true);
		f.set(null, null);
		lib3c_root.init(app);
		// no root here: the check is taken as done (the host's own su must not answer for a device)
		lib3c_root.rootState = true;
		lib3c_root.rooted = false;
		DisplayUtil.init(app);
		BatteryStats.estimation = null;
		at_battery_receiver.plugType = -1;
		at_battery_receiver.level = 0;
		at_battery_receiver.capacityValue = 1500;
		at_battery_receiver.receiver = null;
		at_battery_receiver.lock.clear();
		at_battery_receiver.chargeLimiter = null;
		at_battery_receiver.monitor = null;
		at_battery_receiver.hasMonitor = false;
		at_mA_receiver.alarmManager = null;
		at_mA_receiver.initialized = false;
		lib3c_screen_receiver.instance = null;
		lib3c_screen_receiver.listeners.clear();
		lib3c_screen_receiver.screenOn = true;
		BatteryHistoryStore.lastLevel = -1;
	}

	/** Idles the main looper until done holds, for at most 15 s (a loaded machine runs the app's threads late). */
	public static boolean waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		do {
			ShadowLooper.idleMainLooper();
			if (done.call()) return true;
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** Waits until the broadcasts sent so far are delivered and the tasks they queued on the app's serial executor have run (the receiver handles each battery change there). */
	public static void drain() throws Exception {
		ShadowLooper.idleMainLooper();
		FutureTask<Object> done = new FutureTask<>(() -> null);
		AsyncTaskBase.EXECUTOR.execute(done);
		if (!waitFor(done::isDone)) throw new AssertionError("the app's serial tasks did not end");
	}

	/**
	 * Waits as drain does, round after round, until a whole round ran nothing on the main looper: a result run there may
	 * queue a new task, and a result left over would run in the next test's start (call @After).
	 */
	public static void settle() throws Exception {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 30000;
		boolean ran;
		do {
			ran = false;
			FutureTask<Object> done = new FutureTask<>(() -> null);
			AsyncTaskBase.EXECUTOR.execute(done);
			do {
				if (System.currentTimeMillis() > end) throw new AssertionError("the app's serial tasks did not settle");
				if (!main.isIdle()) {
					main.idle();
					ran = true;
				}
				Thread.sleep(50);
			} while (!done.isDone());
			ran |= !main.isIdle();
		} while (ran);
	}

	/** The battery receiver gets battery changes: the app sets its field before it registers it, a change sent between is lost. */
	public static boolean listening(Context app) {
		BroadcastReceiver receiver = at_battery_receiver.receiver;
		return receiver != null && shadowOf((Application) app.getApplicationContext())
				.getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).contains(receiver);
	}

	public static Intent battery(int level, int plugged, int voltage) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED)
			.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
			.putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
			.putExtra(BatteryManager.EXTRA_TEMPERATURE, 310).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
			.putExtra(BatteryManager.EXTRA_STATUS, plugged != 0 ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING);
	}

	/** The stored history rows as "percent/plugged/screen", oldest first. */
	public static String rows(Context context) {
		StringBuilder sb = new StringBuilder();
		BatteryHistoryStore store = new BatteryHistoryStore(context);
		Cursor c = store.getDatabase().rawQuery("SELECT percent, plugged, screen FROM battery_history ORDER BY timestamp", null);
		while (c.moveToNext()) sb.append(c.getInt(0)).append('/').append(c.getInt(1)).append('/').append(c.getInt(2)).append(' ');
		c.close();
		store.close();
		return sb.toString().trim();
	}
}
