/*
 * Keeps the phone's battery state in static fields shared by every instance, and turns it into
 * history rows, notification text and broadcasts to battery icon packages. updateFromIntent parses
 * a battery-change intent into level, plug type, pad or dock battery, voltage and temperature, and
 * while calibrating it derives the level from a voltage range. storeHistory writes the current
 * readings to battery_history, and updateNotifications formats them for the shortcut notification
 * and for each target package. loadPreferences must run before notifications are built, since it
 * fills the title formats, targets, limiter and calibration range. The capacity and rate helpers
 * keep the estimate used for the notification's times.
 */
package ccc71.at.receivers.phone;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import app.core.ListHelper;
import app.core.Battery;
import app.core.BatteryDb;
import app.core.ReceiverRegistrar;
import app.core.DisplayUtil;
import app.core.WatchAlarmManager;
import app.core.AppStatsConnection;
import app.core.ScreenListener;
import app.core.BatteryUiUtils;
import app.core.ItemDescriptor;
import app.core.UidInfo;
import app.core.ThemeHelper;
import app.core.FormatUtils;
import app.core.ChargeLimiter;
import app.core.BatteryEstimate;
import app.core.ChargeLimiterInfo;
import app.core.BatteryUtils;
import app.core.FileFactory;
import app.core.ShellFile;
import app.core.FileUtil;
import app.core.PowerProfile;
import app.core.BatteryHistoryStore;
import app.core.NotificationEntry;
import app.core.IndicatorState;
import app.core.MiscUtils;
import app.core.MultiTask;
import app.core.PackageStore;
import app.core.StringUtils3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import ccc71.bmw.R;
import lib3c.battery.lib3c_stats_service;
import lib3c.db.SearchHistoryDatabase;
import lib3c.lib3c_root;
import lib3c.widgets.lib3c_widget_base;
import lib3c.service.screen.lib3c_screen_receiver;
import lib3c.ui.settings.lib3c_shortcut_service;

public class at_battery_receiver extends BroadcastReceiver implements ScreenListener {
	private final static String TAG = "3c.app.bm";
	/**
	 * Refreshed by loadPreferences from BatteryUtils.useSysfs.
	 */
	public static boolean sysfsMode = true;
	/**
	 * The registered instance; removeListener unregisters it and sets this to null once the last
	 * listener key is gone.
	 */
	public static at_battery_receiver receiver;

	/**
	 * Holds listener keys and is also the monitor removeListener synchronizes on; an empty list
	 * means no listener remains.
	 */
	public static final ArrayList lock = new ArrayList();
	public static byte flags;
	/**
	 * Degrees, computed as the intent's tenths times tempMultiplier divided by 10; loadPreferences
	 * rescales it when the multiplier changes.
	 */
	public static float temperature;
	public static float tempMultiplier = 1.0f;
	public static int status;
	/**
	 * Current sampling interval from BatteryUiUtils.getCurrentInterval: positive samples always,
	 * negative only while plugged, zero stops sampling; onPause and onStop act only when it is not
	 * positive.
	 */
	public static int chargeCurrent;
	/**
	 * Percent at which charging is limited; loadPreferences keeps only 40 to 99 and uses 100 to
	 * mean no limiter.
	 */
	public static int chargeLimit = 100;
	public static int level;
	public static int padLevel;
	/**
	 * Stays -1 until the first intent, and loadPreferences sends no notification while it is -1.
	 */
	public static int plugType = -1;
	public static int voltage;
	public static String technology = "";
	public static boolean calibrating;
	/**
	 * lastVoltage, prevVoltage and lastPercent hold the two previous readings and the last level,
	 * used only by the calibrating path of updateFromIntent.
	 */
	public static int lastVoltage;
	public static int prevVoltage = -1;
	public static int lastPercent = -1;
	/**
	 * Voltage range used while calibrating; a reading outside it widens the range.
	 */
	public static int minVoltage, maxVoltage;
	public static int health;
	public static int capacity;
	/**
	 * Charge counter property divided by 1000; when no context is available, Long.MIN_VALUE is
	 * cast undivided, which as an int is 0, so the notification falls back to 1500.
	 */
	public static int chargeCounter;
	/**
	 * Capacity from preferences, stored negative when it is a user override so loadCapacity can
	 * tell the two apart.
	 */
	public static int capacityValue = 1500;
	/**
	 * Set only when the model table in loadDeviceProfile matched.
	 */
	public static int profileCapacity = -1;

	/**
	 * -1 until loadDeviceProfile finds a value; the notification's %/h and loadCapacity both read
	 * it.
	 */
	public static int designCapacity = -1;

	public static boolean hasMonitor = false;
	public static int notificationMode;

	/**
	 * NotificationEntry items, one per icon package that gets a broadcast in updateNotifications.
	 */
	public static ArrayList notifyTargets = new ArrayList();

	public static NotificationManager notificationManager = null;
	/**
	 * Tried in order by updateFromIntent when the intent carries no voltage.
	 */
	public static final String[] voltagePaths = { "/sys/class/power_supply/battery/voltage_now",
			"/sys/class/power_supply/battery/batt_vol", "/sys/class/power_supply/battery_gauge/voltage_now" };
	/**
	 * First voltage file that parsed, reused on later intents instead of scanning voltagePaths
	 * again.
	 */
	public static String voltagePath = null;

	public static WatchAlarmManager monitor;
	public static String textOnAc, textOnWireless, textOnUsb, textOnBatt;
	/**
	 * Set from whether history is enabled, not from the plug state; storeHistory records nothing
	 * while it is false.
	 */
	public static boolean isCharging = true;
	public static ChargeLimiter chargeLimiter;

	/**
	 * Returns the cached estimate, or builds it from the stored preference string and caches it;
	 * with nothing stored it returns ListHelper.updateBatteryEstimate for the current level and
	 * plug type, without assigning the cache here.
	 */
	public static BatteryEstimate getStats(Context context) {
		if (BatteryUtils.estimation == null) {
			String data = DisplayUtil.getPrefs().getString(context.getString(R.string.DATA_ESTIMATION), null,
					false);
			if (data == null) {
				return ListHelper.updateBatteryEstimate(context, null, level, plugType);
			}
			BatteryUtils.estimation = new BatteryEstimate(data);
		}
		return BatteryUtils.estimation;
	}

	/**
	 * Both helpers pass the current plugType and level to ListHelper.
	 */
	public static int estimateSeconds(BatteryEstimate be) {
		return ListHelper.getEstimatedSeconds(be, plugType, level);
	}

	public static int dischargeEstimate(BatteryEstimate be) {
		return ListHelper.getDischargeEstimate(be, plugType, level);
	}

	/**
	 * Writes one row of the current readings, at most once per 30 minutes unless the level moved
	 * or new_cycle is set. restart is the negated restartCount, so the first row after
	 * construction, where restartCount is -1, carries 1 and later rows carry 0 once it is reset
	 * below.
	 */
	public final void storeHistory(Context context, boolean new_cycle) {
		if (!isCharging)
			return;

		SearchHistoryDatabase bhs = new BatteryHistoryStore(context);
		int percent = level;
		int voltage = at_battery_receiver.voltage;
		// Stored as tenths of a degree, so 31.5 becomes 315.
		int temperature = (int) (at_battery_receiver.temperature * 10);
		int current = at_mA_receiver.batteryCurrent;
		int plug = plugType;
		int screenon = (lib3c_screen_receiver.screenOn ? 1 : 0);
		int percent2 = padLevel;
		int current2 = at_mA_receiver.padCurrent;
		int restart = -restartCount;
		// A reading with both level and voltage at zero is skipped, but restartCount is still
		// reset afterwards.
		if (percent == 0 && voltage == 0) {
			Log.w("3c.app.battery", "Invalid battery data (%=mV=0) - not recorded");
		} else {
			long time = MiscUtils.now();
			// record at most every 30 minutes unless the level changed or a new cycle starts
			if (BatteryHistoryStore.lastLevel != percent || time - BatteryHistoryStore.lastTime >= 1800000L || new_cycle) {
				// lastTime and lastLevel are static in BatteryHistoryStore and set before the
				// insert, so a failed insert still counts for the 30-minute throttle.
				BatteryHistoryStore.lastTime = time;
				BatteryHistoryStore.lastLevel = percent;

				// record the value
				ContentValues values = new ContentValues();

				values.put("timestamp", time);
				values.put("percent", percent);
				values.put("percent2", percent2);
				values.put("voltage", voltage);
				values.put("temperature", temperature);
				values.put("current", current);
				values.put("current2", current2);
				values.put("plugged", plug);
				values.put("screen", screenon);
				values.put("restart", restart);
				try {
					// insertOrThrow reports errors by throwing, caught below; the -1 check covers
					// a failed insert that returns instead.
					long ret = bhs.getDatabase().insertOrThrow("battery_history", null, values);
					if (ret == -1)
						Log.e("3c.app.battery", "Failed to store battery state " + ret);
				} catch (Exception e) {
					Log.e("3c.app.battery", "Failed to store battery state", e);
				}
			}
		}
		// Reached on every path past the history check, so the database is closed whether or not a
		// row was written.
		bhs.close();
		if (restartCount != 0)
			restartCount = 0;
	}

	public static boolean notifyEnabled = false;
	/**
	 * True when icon packages or the indicator are in use while history is off and no battery
	 * alarm exists; it gates registration in onResume and removal in onDestroy.
	 */
	public static boolean monitorEnabled = false;
	public static boolean chargerConfig = false;
	/**
	 * Sent as the "rate" extra with each target broadcast.
	 */
	public static int rate;
	/** Name of the battery profile in use, read with the preferences. */
	public static String profileName;

	/**
	 * Does nothing when there are no targets, no shortcut settings and no battery-text shortcut.
	 * Otherwise it builds a title and a text line from the static readings, then either broadcasts
	 * them to the shortcut service or posts the shortcut notification, and finally sends the same
	 * data to every target package.
	 */
	public static void updateNotifications(Context context) {
		// The battery-text option only counts when a notifShorcut value is also set.
		boolean current_shortcut = "true".equals(DisplayUtil.getPrefs().getString("notifShorcutBattText", "false", true));
		if (current_shortcut)
			current_shortcut = !DisplayUtil.getPrefs().getString("notifShorcut", "", true).isEmpty();

		if ((notifyTargets == null || notifyTargets.size() == 0) && shortcutSettings == null && !current_shortcut) {
			return;
		}
		// Title: the app name, or the time on the current source and the estimate
		DisplayUtil.loadSettings(context);
		String title;
		if (notificationMode == 0) {
			title = context.getString(R.string.app_name);
		} else {
			BatteryEstimate run = getStats(context);
			// Seconds since the current charge or discharge run started.
			long chargeSec = (MiscUtils.now() - run.startTime) / 1000;
			long s;
			// Mode 1 combines the charge, discharge and realtime inputs, 2 uses the charge
			// estimate, 3 the discharge estimate, and any other nonzero mode the realtime estimate
			// from the measured current.
			if (notificationMode == 1)
				s = ListHelper.computeTimeEstimate(run, estimateSeconds(run), dischargeEstimate(run), plugType, level, capacity, at_mA_receiver.batteryCurrent);
			else if (notificationMode == 2)
				s = estimateSeconds(run);
			else if (notificationMode == 3)
				s = dischargeEstimate(run);
			else s = ListHelper.estimateRealtime(plugType, level, capacity, at_mA_receiver.batteryCurrent);
			String chargeSecString;
			String estimatedTime;
			// Either both times are shown as durations or both go through formatTime with the
			// elapsed time negated; under 60 seconds the elapsed time is plain seconds either way,
			// so 42 gives "42s".
			if (DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_ESTIMATES_DURATION), true)) {
				chargeSecString = (chargeSec < 60 ? chargeSec + "s" : FormatUtils.formatDuration(chargeSec));
				estimatedTime = FormatUtils.formatDuration(s);
			} else {
				chargeSecString = (chargeSec < 60 ? chargeSec + "s" : FormatUtils.formatTime(context, -chargeSec));
				estimatedTime = FormatUtils.formatTime(context, s);
			}
			// The format comes from loadPreferences and takes the elapsed and estimated times in
			// that order; plug values other than AC, USB and wireless, including 0, use the
			// on-battery text.
			title = String.format(plugType == BatteryManager.BATTERY_PLUGGED_AC ? textOnAc
					: (plugType == BatteryManager.BATTERY_PLUGGED_USB ? textOnUsb
							: (plugType == BatteryManager.BATTERY_PLUGGED_WIRELESS ? textOnWireless : textOnBatt)),
					chargeSecString, estimatedTime);
		}
		StringBuilder text = new StringBuilder();
		text.append(level).append("%, ");

		if (BatteryUtils.isMaMwUnit(context)) {
			text.append(FormatUtils.formatWithSuffix(at_mA_receiver.batteryCurrent, "A")).append(", ");
		} else {
			// Power is toVolts(voltage) times the current, divided by 1000 and truncated to int;
			// if toVolts gives 3.8 and the current is 500, 3.8 × 500 / 1000 = 1.9 shows as 1.
			text.append(FormatUtils.formatWithSuffix((int) (BatteryUiUtils.toVolts(voltage) * at_mA_receiver.batteryCurrent / 1000), "W")).append(", ");
		}
		// Current as percent of capacity per hour, e.g. 300 over 3000 gives "10.00"; the 1500
		// fallback applies only when designCapacity is exactly 0.
		text.append(String.format("%.02f", (at_mA_receiver.batteryCurrent*100.0f)/(designCapacity != 0 ? designCapacity : 1500.0f))).append("%/h, ");
		if (hasPad) {
			text.append(padLevel).append("%, ");
			if (BatteryUtils.isMaMwUnit(context)) {
				text.append(FormatUtils.formatWithSuffix(at_mA_receiver.padCurrent, "A")).append(", ");
			} else {
				text.append(FormatUtils.formatWithSuffix((int) (BatteryUiUtils.toVolts(voltage) * at_mA_receiver.padCurrent / 1000), "W")).append(", ");
			}
			// The pad rate divides by chargeCounter, with 1500 when the counter is 0.
			text.append(String.format("%.02f", (chargeCounter != 0 ? (at_mA_receiver.padCurrent*100.0f)/chargeCounter : (at_mA_receiver.padCurrent*100.0f)/1500.0f))).append("%/h, ");
		}
		text.append(voltage).append("mV, ");
		text.append(DisplayUtil.formatTemperature(context, temperature));
		Intent launcher = new Intent();
		// With both batteries present the level is their mean and the consumption their sum, so 80
		// and 40 send level 60.
		if (hasPad && hasPadBattery) {
			launcher.putExtra("level", (level + padLevel)/2);
			launcher.putExtra("consume", at_mA_receiver.batteryCurrent + at_mA_receiver.padCurrent);
		} else {
			launcher.putExtra("level", level);
			launcher.putExtra("consume", at_mA_receiver.batteryCurrent);
		}

		// Without usable shortcut settings or an active shortcut state, only the battery-text
		// broadcast is sent, and only when that option is on.
		if (shortcutSettings == null || lib3c_shortcut_service.lastState == -1 || shortcutSettings.type == -1) {
			if (current_shortcut) {
				Intent batt = new Intent("ccc71.at.action.SHORTCUT_NOTIFICATION_BATTERY_TEXT").setPackage(context.getPackageName());
				batt.putExtra("title", title);
				batt.putExtra("text", text.toString());
				context.sendBroadcast(batt);
			}
		} else {
			String my_title = null;
			if (title.length() != 0)
				my_title = title;
			String my_text = text.toString();
			if (lib3c_shortcut_service.lastState != -1) {
				int id = DisplayUtil.getShortcutId(context);
				ItemDescriptor temp = ThemeHelper.getShortcut(id);
				// From API 26 on the notification is never closable; below that the
				// hidden-notification preference decides.
				boolean closable = StringUtils3.isApiAtLeast(26) ? false : DisplayUtil.getPrefs().getBoolean(context
						.getString(R.string.PREFSKEY_NOTIF_HIDDEN), false);
				NotificationManager nm = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				if (nm != null) {
					int flags = 0;
					if (temp != null) {
						// extra1 takes precedence over the item's own flags; a closable
						// notification gets the flags negated and -2 instead of 0 as the last
						// argument.
						if (temp.extra1 != 0) {
							flags = temp.extra1;
							if (closable)
								flags = -flags;
						} else {
							flags = temp.flags;
							if (closable)
								flags = -flags;
						}
						String notifTitle = temp.label + (my_title != null ? " - " + my_title : "");

						nm.notify(lib3c_shortcut_service.lastState, ListHelper.buildNotification(context, notifTitle, my_text, flags, temp.type, closable ? -2 : 0));
					}
				}
			}
		}

		launcher.putExtra("volt", voltage);
		launcher.putExtra("temp", (int)(temperature * 10));
		launcher.putExtra("capacity", capacity);

		launcher.putExtra("apptitle", "");
		launcher.putExtra("title", title);

		launcher.putExtra("text", text.toString());
		launcher.putExtra("plugged", plugType);
		// Each target's launch intent URI is built on first use and cached on the entry, so later
		// calls only resend. The same launcher intent is reused, with its class name replaced for
		// each target.
		for (int i = 0, j = notifyTargets.size(); i < j; i++) {
			NotificationEntry target = (NotificationEntry) notifyTargets.get(i);
			if (target.intentUri == null) {
				Intent toLaunch = null;
				// A shortcut name without a dot is looked up as a theme shortcut; one with a dot
				// opens this app with a lib3c-shortcut URI holding the part after the first dot,
				// so "a.b" yields ".../b".
				if (target.shortcutName == null || target.shortcutName.indexOf('.') < 0) {
					ItemDescriptor temp = ThemeHelper.getShortcut(target.shortcutId);
					toLaunch = ThemeHelper.getLaunchIntent(context, temp);
				} else {
					String pkgName = target.shortcutName;
					// Uses this app's package, not the shortcut name; when it has no launch intent
					// an empty Intent is cached.
					toLaunch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
					if (toLaunch == null) {
						toLaunch = new Intent();
					} else {
						final int DOT = pkgName.indexOf('.');
						if (DOT >= 0) {
							pkgName = pkgName.substring(DOT+1);
						}
						Uri data = Uri.parse("lib3c-shortcut://" + context.getPackageName() + "/" + Uri.encode(pkgName));
						toLaunch.setData(data);
						String extra = DisplayUtil.getPref("notifShorcutExtraKey", null);
						if (extra != null)
							toLaunch.putExtra(extra, pkgName);
						toLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
				}
				target.intentUri = toLaunch.toUri(Intent.URI_INTENT_SCHEME);
			}
			launcher.putExtra("intent", target.intentUri);
			launcher.setClassName(target.packageName, target.packageName + ".bmw_notification");
			launcher.putExtra("rate", rate);
			launcher.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
			// A failing target is logged and the loop goes on to the next one.
			try {
				context.sendBroadcast(launcher);
			} catch (Throwable ex) {
				Log.e(TAG,
						"Failed to notify battery icon package " + target.packageName + ": " + ex.getMessage());
			}

		}
	}

	/**
	 * From API 28 on, binds to lib3c_stats_service in the package ListHelper reports; with no such
	 * package, nothing is bound.
	 */
	public static void startStatsService(Context context) {
		if (StringUtils3.isApiAtLeast(28)) {
			String temp = ListHelper.getBatteryStatsPackage(context);
			if (temp != null) {
				AppStatsConnection temp2 = new AppStatsConnection(context);
				Intent temp3 = new Intent();
				temp3.setComponent(new ComponentName(temp, lib3c_stats_service.class.getName()));
				DisplayUtil.bindService(context, temp3, temp2);
			}
		}
	}

	/**
	 * Removes one occurrence of key; only when it was present and the list is then empty is the
	 * receiver unregistered, the screen listener removed if do_screen is set, and current sampling
	 * stopped. A key added twice must be removed twice.
	 */
	public static void removeListener(Context context, String key, boolean do_screen) {
		synchronized (lock) {
			if (lock.remove(key)) {
				if (lock.size() == 0) {
					if (receiver != null) {
						try {
							// Unregistering a receiver that is not registered throws, which is
							// ignored so the cleanup below still runs.
							context.getApplicationContext().unregisterReceiver(receiver);
						} catch (Throwable e) {
						}
						if (do_screen) {
							lib3c_screen_receiver.removeListener(context, receiver);
						}
						receiver = null;
					}
					at_mA_receiver.stop(context);
				}
			}
		}
	}

	/**
	 * Returns the capacity in use: the absolute override if set, else the stored capacity while
	 * designCapacity is still -1, else designCapacity. An override of "3000" gives capacityValue
	 * -3000 and capacity 3000; a stored 2800 gives 2800 with designCapacity -1, but 3100 when
	 * designCapacity is 3100.
	 */
	public static int loadCapacity(Context context) {
		String overridePrefValStr = DisplayUtil.getPrefs().getString(
				context.getString(R.string.PREFSKEY_OVERRIDECAPACITY), "0", false);
		int overridePrefValNr = 0;
		boolean overridden = false;
		// an overridden capacity is kept as a negative value
		if (!overridePrefValStr.equals("0")) {
			// An unparsable override is logged and treated as no override, falling back to the
			// stored capacity.
			try {
				overridePrefValNr = Integer.parseInt(overridePrefValStr);
				overridePrefValNr *= -1;
				overridden = true;
			} catch (Exception ex) {
				Log.e(TAG, "Failed to get overridden battery capacity");
			}
		}
		if (!overridden) {
			String measuredPrefValStr = DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_CAPACITY),
					"1500", false);
			int measuredPrefValNr = 0;
			try {
				measuredPrefValNr = Integer.parseInt(measuredPrefValStr);
			} catch (Exception ex) {
				Log.e(TAG, "Failed to get user-defined battery capacity");
				// An unparsable stored capacity becomes 1500.
				measuredPrefValNr = 1500;
			}
			overridePrefValNr = measuredPrefValNr;
		}
		capacityValue = overridePrefValNr;
		Log.w(TAG, "Got battery capacity set: "+capacityValue);
		if (designCapacity == -1 && capacityValue != 0)
			capacity = capacityValue < 0 ? -capacityValue : capacityValue;
		else
			capacity = capacityValue < 0 ? -capacityValue : designCapacity;
		return capacity;
	}

	/**
	 * Runs only when the level fell below the run's start and at least 10 minutes passed; the drop
	 * in %/h is blended in with weight drop/200. Falling 20 points in 2 hours gives 10 %/h, and an
	 * old rate of 8 becomes 10 × 0.1 + 8 × 0.9 = 8.2.
	 */
	public static void updateVariance(BatteryEstimate be) {
		if (level < be.startLevel) {
			long elapsed = MiscUtils.now() - be.startTime;
			if (elapsed < 10 * 60 * 1000)
				return;
			int pc = be.startLevel - level;
			double time = pc * 3.6E06 / elapsed;
			float f = be.dischargeRate;
			if (f != 0)
				be.dischargeRate = (float) (time * (pc / 200.0d) + f * ((200.0d - pc) / 200.0d));
			else
				be.dischargeRate = (float) time;
		}
	}

	/**
	 * Same blend for charging, applied only to the rate of the given plug; other modes change
	 * nothing. Rising 50 points in one hour gives 50 %/h, and an old AC rate of 40 becomes 50 ×
	 * 0.25 + 40 × 0.75 = 42.5.
	 */
	public static void updateEstimateByMode(BatteryEstimate be, int mode) {
		if (level > be.startLevel) {
			long elapsed = MiscUtils.now() - be.startTime;
			if (elapsed < 10 * 60 * 1000)
				return;
			int pc = level - be.startLevel;
			double time = pc * 3.6E06 / elapsed;
			if (time < 0)
				return;
			double old_scale = (200.0d - pc) / 200.0d;
			double new_scale = pc / 200.0d;
			if (mode == BatteryManager.BATTERY_PLUGGED_AC) {
				float f = be.acRate;
				if (f != 0)
					be.acRate = (float) (time * new_scale + f * old_scale);
				else
					be.acRate = (float) time;
			} else if (mode == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
				float f = be.wirelessRate;
				if (f != 0)
					be.wirelessRate = (float) (time * new_scale + f * old_scale);
				else
					be.wirelessRate = (float) time;
			} else if (mode == BatteryManager.BATTERY_PLUGGED_USB) {
				float f = be.usbRate;
				if (f != 0)
					be.usbRate = (float) (time * new_scale + f * old_scale);
				else
					be.usbRate = (float) time;
			}
		}
	}

	/**
	 * Capacity in mAh with a lowercase model substring and an optional product substring;
	 * loadDeviceProfile takes the first matching entry in this order.
	 */
	public static final UidInfo[] deviceProfiles = { new UidInfo(3260, "a500"), new UidInfo(3260, "a501"),
			new UidInfo(9800, "a700"), new UidInfo(1400, "adr6400l"), new UidInfo(1300, "alcatel ot-990"),
			new UidInfo(2330, "c2305"), new UidInfo(3170, "chagall"), new UidInfo(1200, "cloud x2"),
			new UidInfo(2000, "cloudfone geo 400"), new UidInfo(8000, "disco10"), new UidInfo(1750, "droidx"),
			new UidInfo(3500, "e39"), new UidInfo(1750, "galaxy nexus"), new UidInfo(1150, "garminfone"),
			new UidInfo(1650, "gt-i9100"), new UidInfo(3100, "gt-n7100"),
			new UidInfo(4000, "gt-p1000l"), new UidInfo(4000, "gt-p31"), new UidInfo(7000, "gt-p51"),
			new UidInfo(4000, "gt-p6200"), new UidInfo(7000, "gt-p7500"), new UidInfo(1350, "gt-s5660"),
			new UidInfo(1300, "gt-s6102"), new UidInfo(1350, "gt-s5830c"), new UidInfo(3650, "gtabcomb"),
			new UidInfo(3800, "hkc quest"), new UidInfo(3375, "hp slatebook"), new UidInfo(1400, "htc desire"),
			new UidInfo(1730, "htc_x515e"), new UidInfo(2000, "htl21"), new UidInfo(1730, "huawei y511"),
			new UidInfo(3000, "iocean x7"), new UidInfo(3550, "ideatab a2107a"), new UidInfo(4400, "kfjwi"),
			new UidInfo(3000, "lenovo s660"), new UidInfo(10200, "lenovo yt3-x90l"), new UidInfo(2150, "lg-p880"),
			new UidInfo(2100, "lg-e975"), new UidInfo(1930, "mb860"), new UidInfo(1930, "mb886"),
			new UidInfo(4270, "me371mg"), new UidInfo(3200, "mediapad"), new UidInfo(2000, "mi 2s"),
			new UidInfo(1400, "milestone"), new UidInfo(3240, "mz601"), new UidInfo(3450, "nexus 6p"),
			new UidInfo(3950, "nexus 7", "razor"), new UidInfo(4325, "nexus 7", "grouper"), new UidInfo(9000, "nexus 10"),
			new UidInfo(1700, "one touch 6012d"), new UidInfo(2800, "p300(funbook)"), new UidInfo(6000, "p4d sirius"),
			new UidInfo(3380, "prime tf20"), new UidInfo(2000, "r819"), new UidInfo(4500, "s61", "cats61"),
			new UidInfo(1750, "samsung-sgh-i997"), new UidInfo(2100, "sch-i535"), new UidInfo(2600, "sch-i545"),
			new UidInfo(3100, "sch-i605"), new UidInfo(6800, "sch-i905"), new UidInfo(2600, "sch-i959"),
			new UidInfo(1600, "sch-r720"), new UidInfo(2600, "sch-r970"), new UidInfo(3100, "sgh-i317"),
			new UidInfo(2600, "sgh-i337"), new UidInfo(2500, "sgh-i717"), new UidInfo(1850, "sgh-i727"),
			new UidInfo(2100, "sgh-i747"), new UidInfo(1650, "sgh-i777"), new UidInfo(2600, "sgh-m919"),
			new UidInfo(3100, "sgh-t889"), new UidInfo(1980, "sh530u"), new UidInfo(1600, "sh631w"),
			new UidInfo(2100, "shv-210"), new UidInfo(2600, "shv-e300"), new UidInfo(7600, "smartqt10"),
			new UidInfo(4450, "sm-t3"), new UidInfo(5000, "sony tablet s"), new UidInfo(3080, "sony tablet p"),
			new UidInfo(3100, "sph-l900"), new UidInfo(2600, "sph-l720"), new UidInfo(1780, "seals ts3"),
			new UidInfo(2500, "tf300t"), new UidInfo(3500, "tf700"), new UidInfo(3300, "transformer tf10"),
			new UidInfo(8000, "v972 core4"), new UidInfo(1600, "vivo 4.3"), new UidInfo(6500, "xoom"),
			new UidInfo(2000, "zp980+"), new UidInfo(2000, "xt907"), new UidInfo(2530, "xt925"),
			new UidInfo(1250, "zte-blade") };

	/**
	 * Same shape as deviceProfiles: capacity with a lowercase name.
	 */
	public static final UidInfo[] extraDeviceProfiles = { new UidInfo(3000,"transformer"), new UidInfo(3000,"tf100"), new UidInfo(3000,"tf101"),
		new UidInfo(3000, "tf300"), new UidInfo(3000, "tf301"), new UidInfo(2960, "hp slatebook"), new UidInfo(3260, "tf700"),
		new UidInfo(5000, "padfone 2"), new UidInfo(6600, "padfone"), new UidInfo(2100, "t00e"),new UidInfo(3260,"tf701"),
		new UidInfo(3480, "k00c"), new UidInfo(3480, "moto z") };

	/**
	 * Starts at -1 so the first history row after construction is marked as a restart.
	 */
	public int restartCount = -1;
	public int previousState = -1;

	public static final String[] cyclePaths = { "/sys/class/power_supply/battery/battery_cycle",
												 "/sys/class/power_supply/battery/cycle_count",
	};
	/**
	 * Tried in order by loadDeviceProfile; the first file that parses to a nonzero value wins.
	 */
	public static final String[] capacityPaths = { "/sys/class/power_supply/battery/full_bat",
													"/sys/class/power_supply/battery/charge_full",
													"/sys/class/power_supply/max170xx_battery/charge_full",
													"/sys/class/power_supply/battery/charge_full_design",
													"/sys/class/power_supply/bq27520/charge_full",
													"/sys/class/power_supply/bq27520/charge_full_design",
													"/sys/class/power_supply/bq27500-0/charge_full",
													"/sys/class/power_supply/bq27500-0/charge_full_design",
													"/sys/class/power_supply/bq27742-0/charge_full",
													"/sys/class/power_supply/bq27742-0/charge_full_design",
													"/sys/class/power_supply/max170xx_battery/charge_full_design",
													"/sys/class/power_supply/battery/energy_full",
													"/sys/class/power_supply/battery/energy_full_design",
	};

	/**
	 * Finds designCapacity from the sysfs files first, then the model table, then the firmware
	 * power profile; only the last also sets capacity.
	 */
	public static void loadDeviceProfile(Context activity) {
		for (String path : capacityPaths) {
			File capacity_file = new File(path);
			if (capacity_file.exists()) {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new FileReader(capacity_file), 10);
					// A value of 0 moves on to the next path, and a read or parse error is logged
					// before moving on as well.
					designCapacity = Integer.parseInt(reader.readLine());
					if (designCapacity != 0) {
						// some devices report uAh, so correct for that
						while (designCapacity > 100000)
							designCapacity = designCapacity / 1000;
						return;
					}
				} catch (Exception e) {
					Log.e(TAG, "Cannot read capacity file from " + capacity_file.getName());
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}

		// Locale.US keeps lowercasing independent of the device's default locale.
		String as1 = Build.MODEL.toLowerCase(Locale.US);
		String as2 = Build.PRODUCT.toLowerCase(Locale.US);

		for (UidInfo uid : deviceProfiles) {
			// Substring match on the model, and on the product too when the entry names one.
			if (as1.contains(uid.uidName) && (uid.uidNamePackage == null || as2.contains(uid.uidNamePackage))) {
				profileCapacity = designCapacity = uid.uid;
				return;
			}
		}

		// Android firmware battery profile
		capacity = designCapacity = new PowerProfile(activity).getBatteryCapacity();
	}

	/**
	 * When set, updateFromIntent also reads the pad and dock extras.
	 */
	public static boolean hasPad;
	/** Capacity (mAh) of the pad battery, for its current estimates. */
	public static int secondCapacity;
	/** One bit per plug type (1 << plug) seen since monitoring started. */
	public static byte chargingMask;
	/** An estimate saved before the last boot is brought up to date on the first intent. */
	public static boolean checkOverdue = true;
	/** Widgets follow the battery with the screen off too. */
	public static boolean updateWidgetsAlways;
	/** What the charge limiter last did: -1 unknown, 0 charging stopped, 1 charging allowed. */
	public int chargeState = -1;

	/** The plug changed: a new charge or discharge run starts now. */
	public static void updateCharging(Context context) {
		// Restarts the run on the estimate from getStats, which may be the uncached one when
		// nothing was stored, then refreshes the notification so its elapsed time starts again.
		BatteryEstimate run = getStats(context);
		run.startTime = MiscUtils.now();
		run.startLevel = level;
		run.plugged = plugType;
		updateNotifications(context);
	}

	/**
	 * Without current sampling of its own, the current is read and the state recorded on each
	 * battery change; a plug change starts a new cycle. It also makes the charge limiter apply its
	 * state again.
	 */
	public final void checkCharge(Context context, boolean changed) {
		// A plug change also passes through to storeHistory as new_cycle, which bypasses the
		// 30-minute throttle.
		if (changed)
			chargeState = -1;
		at_mA_receiver.updateConsumption();
		storeHistory(context, changed);
	}

	/** A discharge ended: its rate (%/h) is averaged into the estimate. */
	public static void onDischargeStopped(BatteryEstimate est) {
		// Applies only when time passed and the level fell; the new rate is averaged with the old
		// one, or used as is when there was none. Going from 90 to 70 over 4 hours gives 5 %/h,
		// and an old 7 becomes 6.
		float hours = (MiscUtils.now() - est.timestamp) / 3600000f;
		if (hours > 0 && est.level > level) {
			float rate = (est.level - level) / hours;
			est.dischargeRate = est.dischargeRate == 0 ? rate : (est.dischargeRate + rate) / 2;
		}
	}

	/** A charge on the given plug ended: its rate (%/h) is averaged into that plug's rate. */
	public static void onChargeStopped(BatteryEstimate est, int plug) {
		// Plugs other than AC, USB and wireless change nothing. Going from 30 to 80 over 2 hours
		// gives 25 %/h, and an old 35 becomes 30.
		float hours = (MiscUtils.now() - est.timestamp) / 3600000f;
		if (hours <= 0 || level <= est.level)
			return;
		float rate = (level - est.level) / hours;
		switch (plug) {
			case BatteryManager.BATTERY_PLUGGED_AC:
				est.acRate = est.acRate == 0 ? rate : (est.acRate + rate) / 2;
				break;
			case BatteryManager.BATTERY_PLUGGED_USB:
				est.usbRate = est.usbRate == 0 ? rate : (est.usbRate + rate) / 2;
				break;
			case BatteryManager.BATTERY_PLUGGED_WIRELESS:
				est.wirelessRate = est.wirelessRate == 0 ? rate : (est.wirelessRate + rate) / 2;
				break;
		}
	}

	public static void updateWidgets(Context context) {
		lib3c_widget_base.updateBatteryWidgets(context);
	}

	/**
	 * Together with hasPad, makes the notification average both levels and sum both currents.
	 */
	public static boolean hasPadBattery;

	/**
	 * Shortcut item for the notification, or null when no shortcut id is set.
	 */
	public static ItemDescriptor shortcutSettings = null;

	/**
	 * Reads every setting the receiver uses into the static fields and starts or stops current
	 * sampling to match. At the end it reconciles the icon-package targets and, once a plug type
	 * is known, sends a notification update.
	 */
	public static void loadPreferences(final Context context) {
		DisplayUtil.loadSettings(context);

		BatteryDb batteryDb = new BatteryDb(context, 1);
		Battery current = batteryDb.getBattery(BatteryDb.getCurrentBattery());
		batteryDb.close();
		profileName = current != null ? current.name : null;

		// A new monitor replaces the old one on each call, and its alarms are loaded only when a
		// battery condition exists.
		hasMonitor = (monitor = new WatchAlarmManager()).hasBatteryCondition(context);
		if (hasMonitor) {
			synchronized (monitor) {
				monitor.loadAlarms(context);
			}
		}
		monitorEnabled = (PackageStore.hasIconPackages(context) || IndicatorState.isEnabled(context)) &&
				!DisplayUtil.isHistoryEnabled(context) && !hasMonitor;

		if (DisplayUtil.getShortcutId(context) == -1)
			shortcutSettings = null;
		else
			shortcutSettings = ThemeHelper.getShortcut(DisplayUtil.getShortcutId(context));
		chargeCurrent = BatteryUiUtils.getCurrentInterval(context);
		isCharging = DisplayUtil.isHistoryEnabled(context);

		// An interval of 5 samples every 5; -5 samples every 5 only while plugged; 0, or -5 on
		// battery, stops sampling.
		if (chargeCurrent > 0 || (chargeCurrent < 0 && plugType > 0)) {
			at_mA_receiver.start(context, Math.abs(chargeCurrent));
		} else {
			at_mA_receiver.stop(context);
		}

		String text0 = DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_CHARGE_LIMIT), "100", false);
		try {
			chargeLimit = Integer.parseInt(text0);
		} catch (NumberFormatException e) {
			chargeLimit = 100;
		}
		// "80" keeps a limiter, while "100" or "30" both become 100 with no limiter.
		if (chargeLimit < 40 || chargeLimit >= 100) {
			chargeLimit = 100;
			chargeLimiter = null;
		} else {
			// With no parsable limiter stored, the first available one is used; otherwise the
			// stored class is built by reflection from its argument string and its file preloaded,
			// and any failure leaves no limiter.
			text0 = DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_CHARGE_LIMITER), "0=", false);
			ChargeLimiterInfo info = BatteryUtils.parseChargeLimiter(text0);
			ChargeLimiter limiter = null;
			if (info == null) {
				ChargeLimiterInfo[] infos = BatteryUtils.getChargeLimiters(context);
				if (infos.length > 0)
					limiter = infos[0].limiter;
				else
					limiter = null;
			} else {
				try {
					limiter = (ChargeLimiter) info.limiterClass.getConstructor(String.class).newInstance(info.args);
					ShellFile fac = FileFactory.get(limiter.path);
					fac.preload();
				} catch (Exception ex) {
					Log.e(TAG, "Cannot create limiter for "+info.className);
					limiter = null;
				}
			}
			chargeLimiter = limiter;
		}
		at_mA_receiver.loadSettings(context);

		calibrating = BatteryUtils.isPercentMv(context);

		// voltage range used to compute the level while calibrating
		int[] res = BatteryUtils.getMvRange(context);
		minVoltage = res[0];
		maxVoltage = res[1];

		String txt = DisplayUtil.getPrefs().getString(
				context.getString(R.string.PREFSKEY_NOTIFICATION_TEXT), "0", false);
		// 0 makes the notification title the app name; other values select the estimate shown, as
		// in updateNotifications.
		notificationMode = Integer.parseInt(txt);

		float oldMultiplier = tempMultiplier;
		txt = DisplayUtil.getPrefs().getString(context.getString(R.string.PREFSKEY_TEMP_MULTI),
				"1", false);
		float newMultiplier = 1.0f;
		try {
			newMultiplier = Float.parseFloat(txt);
		} catch (Exception ex) {
		}
		tempMultiplier = newMultiplier;
		// Rescales the stored temperature, so 30.0 read with multiplier 1 becomes 60.0 under 2; an
		// old multiplier of 0 is skipped to avoid dividing by zero.
		if (oldMultiplier != 0 && oldMultiplier != newMultiplier)
			temperature = temperature * newMultiplier / oldMultiplier;

		FormatUtils.dayUnit = context.getString(R.string.text_d);
		FormatUtils.hourUnit = context.getString(R.string.text_h);
		FormatUtils.minuteUnit = context.getString(R.string.text_m);
		textOnAc = context.getString(R.string.text_on_ac);
		textOnWireless = context.getString(R.string.text_on_wireless);
		textOnUsb = context.getString(R.string.text_on_usb);
		textOnBatt = context.getString(R.string.text_on_batt);
		sysfsMode = BatteryUtils.useSysfs(context);
		chargerConfig = DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_CHARGER_CONFIG), false);

		// Fetched once and kept for later calls.
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		@SuppressWarnings("unchecked")
		ArrayList targets = PackageStore.getIconPackages(context);
		// Keeps only packages with the two accepted prefixes; after a removal, i and j step back
		// so the next item is not skipped.
		for (int i = 0, j = targets.size(); i < j; i++) {
			if (!((NotificationEntry)targets.get(i)).packageName.startsWith("ccc71.bmw.icons.") &&
					!((NotificationEntry)targets.get(i)).packageName.startsWith("battery_")) {
				targets.remove(i);
				--i;
				--j;
			}
		}
		// Packages that were targets but are no longer get a broadcast with no extras at their
		// notification class.
		if (notifyTargets != null && !notifyTargets.equals(targets)) {
			if (notifyTargets.size() != 0) {
				for (int i = 0, j = notifyTargets.size(); i < j; i++) {
					NotificationEntry old = (NotificationEntry) notifyTargets.get(i);
					String src = old.packageName;
					boolean found = false;
					for (int k = 0, l = targets.size(); k < l; k++) {
						if (((NotificationEntry)targets.get(k)).packageName.equals(src)) {
							found = true;
							break;
						}
					}
					if (!found) {
						Intent forClean = new Intent();
						forClean.setClassName(old.packageName, old.packageName + ".bmw_notification");
						context.sendBroadcast(forClean);
					}
				}
			}
		}
		notifyTargets = targets;
		rate = PackageStore.getRate(context);
		notifyEnabled = PackageStore.getNotifyCount(context) > 0;
		// No notification is sent until at least one target exists and an intent has set the plug
		// type.
		if (notifyTargets.size() != 0 &&
				plugType != -1) {
			updateNotifications(context);
		}
	}

	/**
	 * Fills the static readings from one battery-change intent. The local level first holds the
	 * scale, so level 150 on scale 200 gives 75; a scale of 0 keeps the raw value, and a missing
	 * level keeps the old one.
	 */
	public static void updateFromIntent(Intent intent) {
		int level = intent.getIntExtra("scale", -1);
		int battLevel = intent.getIntExtra("level", -1);
		if (battLevel != -1) {
			if (level != 0)
				level = battLevel * 100 / level;
			else
				level = battLevel;
			at_battery_receiver.level = level;
		}
		if (hasPad) {
			if (intent.hasExtra("present_smb")) {
				hasPadBattery = intent.getBooleanExtra("present_smb", true);
			} else if (intent.hasExtra("mod_status")) {
				int mod_status = intent.getIntExtra("mod_status", -1);
				int mod_level = intent.getIntExtra("mod_level", -1);
				// The pad battery counts as present only when mod_status is not 1 and a level is
				// given.
				hasPadBattery = mod_status != 1 && mod_level != -1;
				if (hasPadBattery) {
					Context ctx = lib3c_root.getContext();
					long counter = Long.MIN_VALUE;
					if (ctx != null) {
						BatteryManager bm = (BatteryManager)ctx.getSystemService(Context.BATTERY_SERVICE);
						counter = bm.getLongProperty(100);
					}
					chargeCounter = (int) (counter == Long.MIN_VALUE ? counter : counter/1000L);
					padLevel = mod_level;
				}
			}

			// read pad and dock status
			int plug_status1 = intent.getIntExtra("pad_status", -1);
			int plug_status2 = intent.getIntExtra("dock_status", -1);
			if (plug_status1 > 0) {
				// Statuses 4, 2 and 5 take the intent's plug value, collapsing any nonzero value
				// without the AC bit, wireless included, to USB; status 3 means on battery with a
				// pad battery; any other positive status means no pad battery.
				if (plug_status1 == 4 || plug_status1 == 2 || plug_status1 == 5) {
					plugType = intent.getIntExtra("plugged", plugType);
					if (plugType == 0) {
						// on battery
					} else if ((plugType & BatteryManager.BATTERY_PLUGGED_AC) != 0) {
						// plugged to AC
						plugType = BatteryManager.BATTERY_PLUGGED_AC;
					} else {
						// plugged to USB
						plugType = BatteryManager.BATTERY_PLUGGED_USB;
					}
					hasPadBattery = true;
					padLevel = intent.getIntExtra("pad_level", 0);
					// A pad level of -1 is treated as no pad battery.
					if (padLevel == -1) {
						padLevel = 0;
						hasPadBattery = false;
					}
				} else if (plug_status1 == 3) {
					plugType = 0;
					hasPadBattery = true;
					padLevel = intent.getIntExtra("pad_level", 0);
					if (padLevel == -1) {
						padLevel = 0;
						hasPadBattery = false;
					}
				} else {
					plugType = intent.getIntExtra("plugged", plugType);
					hasPadBattery = false;
					padLevel = 0;
				}
			}
			// if the pad has no battery...
			if (!hasPadBattery) {
				// ... check the dock
				if (plug_status2 > 0) {
					// Dock status 1 means no dock battery, with USB forced when the usb supply
					// reads online; 2 means AC and 3 USB, both with the dock level; 4 and 5 keep
					// the intent's plug value, again forced to USB when usb is online.
					if (plug_status2 == 1) {
						plugType = intent.getIntExtra("plugged", plugType);
						if (plugType != 0 && FileUtil.readInt("/sys/class/power_supply/usb/online") == 1)
							plugType = BatteryManager.BATTERY_PLUGGED_USB;
						hasPadBattery = false;
						padLevel = 0;
					} else if (plug_status2 == 2) {
						plugType = BatteryManager.BATTERY_PLUGGED_AC;
						hasPadBattery = true;
						padLevel = intent.getIntExtra("dock_level", -1);
					} else if (plug_status2 == 3) {
						if (intent.getIntExtra("plugged", plugType) != 0)
							plugType = BatteryManager.BATTERY_PLUGGED_USB;
						hasPadBattery = true;
						padLevel = intent.getIntExtra("dock_level", -1);
					} else if (plug_status2 == 4 || plug_status2 == 5) {
						plugType = intent.getIntExtra("plugged", plugType);
						if (plugType != 0) {
							if (FileUtil.readInt("/sys/class/power_supply/usb/online") == 1)
								plugType = BatteryManager.BATTERY_PLUGGED_USB;
							hasPadBattery = true;
							padLevel = intent.getIntExtra("dock_level", -1);
							Log.d(TAG, "Got (plugged " + plugType + ") battery 2 % = " + padLevel);
						} else {
							hasPadBattery = true;
							padLevel = intent.getIntExtra("dock_level", -1);
							Log.d(TAG, "Got (unplugged) battery 2 % = " + padLevel);
						}
					}
				} else
					plugType = intent.getIntExtra("plugged", plugType);
			} else {
				plugType = intent.getIntExtra("plugged", plugType);
			}
		} else {
			plugType = intent.getIntExtra("plugged", plugType);
		}
		// A value under 10 falls back to the alternative voltage extra. -1 means read sysfs,
		// values over 1000000 are divided by 1000, and negative values are negated, so 4200000
		// gives 4200 and -3800 gives 3800.
		int voltageTemp = intent.getIntExtra("voltage", -1);
		if (voltageTemp < 10)
			voltageTemp = intent.getIntExtra("battery_now_voltage_type", voltageTemp);
		if (voltageTemp == -1) {
			// no voltage in the intent, read it from sysfs
			if (voltagePath != null) {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new FileReader(new File(voltagePath)), 10);
					voltage = Integer.parseInt(reader.readLine());
					if (voltage > 1000000)
						voltage = voltage / 1000;
				} catch (Exception ex) {
					Log.e(TAG, "Error reading voltage file", ex);
				} finally {
					if (reader != null)
						try {
							reader.close();
						} catch (IOException e) {
						}
				}
			} else {
				// only the first existing file is tried
				for (String path : voltagePaths) {
					File f = new File(path);
					if (!f.exists())
						continue;
					BufferedReader reader = null;
					try {
						reader = new BufferedReader(new FileReader(f), 10);
						voltage = Integer.parseInt(reader.readLine());
						if (voltage > 1000000)
							voltage = voltage / 1000;
						// The path is cached only after a successful parse, so a failing file is
						// tried again on the next intent.
						voltagePath = path;
					} catch (Exception ex) {
						Log.e(TAG, "Error reading voltage file", ex);
					} finally {
						if (reader != null)
							try {
								reader.close();
							} catch (IOException e) {
							}
					}

					break;
				}
			}
		} else if (voltageTemp > 1000000) {
			voltage = voltageTemp / 1000;
		} else if (voltageTemp < -1) {
			voltage = -voltageTemp;
		} else {
			voltage = voltageTemp;
		}
		health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_GOOD);
		status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
		// Null when the intent has no technology extra.
		technology = intent.getStringExtra("technology");
		// Tenths times the multiplier, so 315 reads as 31.5 with multiplier 1; a missing extra
		// gives -0.1 times the multiplier.
		temperature = (intent.getIntExtra("temperature", -1) * tempMultiplier) / 10.0f;

		// compute the level from the voltage range
		if (calibrating) {
			// Without a valid, nonzero range the calibrating path is switched off until
			// loadPreferences sets it again.
			if (minVoltage != 0 && maxVoltage != 0 && minVoltage != maxVoltage) {
				int base = voltage;
				// Uses the highest of this reading and the two before it, plus 100 with the screen
				// on. With range 3400 to 4200, readings 3900, 3950 and 3920 and the screen on,
				// base is 4050 and the level is 650 × 100 / 800 = 81.
				base = Math.max(base, Math.max(lastVoltage, prevVoltage));
				if (voltage < minVoltage)
					minVoltage = voltage;
				else if (voltage > maxVoltage)
					maxVoltage = voltage;
				base += lib3c_screen_receiver.screenOn ? 100 : 0;
				at_battery_receiver.level = ((base-minVoltage)*100 / (maxVoltage-minVoltage));
				// smooth the error
				if (plugType == 0) {
					// do not allow increase
					if (at_battery_receiver.level > lastPercent && lastPercent != -1)
						at_battery_receiver.level = lastPercent;
				} else {
					// do not allow decrease
					if (at_battery_receiver.level < lastPercent)
						at_battery_receiver.level = lastPercent;
				}
				// clamp to 0..100
				if (at_battery_receiver.level < 0)
					at_battery_receiver.level = 0;
				else if (at_battery_receiver.level > 100)
					at_battery_receiver.level = 100;
				prevVoltage = lastVoltage;
				lastVoltage = voltage;
				lastPercent = at_battery_receiver.level;
				// Returning here keeps calibrating on for the next intent.
				return;
			}
			calibrating = false;
		}
	}

	/**
	 * Refreshes the notification and, when monitoring is enabled, creates a ReceiverRegistrar
	 * keyed by this class name.
	 */
	@Override
	public final void onResume(Context context) {
		updateNotifications(context);
		if (monitorEnabled) {
			String item = at_battery_receiver.class.getName();
			new ReceiverRegistrar(context, item, 1);
		}
	}

	@Override
	public final void onPause(Context context) {
		// onPause and onStop act alike: only with a registered receiver, no positive sampling
		// interval and history enabled.
		if (receiver != null && chargeCurrent <= 0 && isCharging) {
			new ReceiverRegistrar(0, this, context);
		}
	}

	@Override
	public final void onStop(Context context) {
		if (receiver != null && chargeCurrent <= 0 && isCharging) {
			new ReceiverRegistrar(0, this, context);
		}
	}

	@Override
	public final void onDestroy(Context context) {
		// Removes this class's listener key but leaves the screen listener in place.
		if (monitorEnabled) {
			removeListener(context, at_battery_receiver.class.getName(), false);
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Initialises lib3c_root with the context before handing this receiver, the context and
		// the intent to a MultiTask in mode 1.
		lib3c_root.init(context);
		new MultiTask(1, this, context, intent).execute(new Void[0]);
	}

}
