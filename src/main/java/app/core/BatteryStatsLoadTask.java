/*
 * Builds the battery usage table for BatteryStatsFragment2 from the output of "dumpsys
 * batterystats --charged". The output is run through root and parsed line by line, unless the
 * owner already holds a parsed snapshot and no reload is forced. The background pass then turns
 * per-app CPU, wakelock and power figures into ccc71_bs_wl entries. It ranks and filters those
 * entries into statRows and sums the kept ones into totalEntry. When a saved reference snapshot
 * exists and sinceFilter is -1, matching entries from that snapshot are used to subtract baselines
 * and drop apps that did not grow. onProgressUpdate then fills the summary views and chart, and
 * onPostExecute installs the list adapter.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import app.battery.AppUtils;

import ccc71.bmw.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;

import lib3c.battery.BatteryPatterns;
import lib3c.battery.dumpsys_stats$AppStats;
import lib3c.battery.dumpsys_stats$BatteryStats;
import lib3c.battery.dumpsys_stats$PidStats;
import lib3c.battery.dumpsys_stats$ProcUsage;
import lib3c.battery.dumpsys_stats$UIDPowerStats;
import lib3c.battery.dumpsys_stats$WakelockEntry;
import lib3c.battery.dumpsys_stats$WakeupReason;
import lib3c.battery.utils.ccc71_bs_wl;
import lib3c.battery.utils.ccc71_bs_wl_details;
import lib3c.lib3c_root;
import lib3c.ui.widgets.lib3c_circle_chart_view;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_expandable_list_view;

public final class BatteryStatsLoadTask extends AsyncTaskBase<Void, Void, Void> {
	public final BatteryStatsFragment2 owner;
	public final boolean forceReload;
	public final PackageManager packageManager;
	/**
	 * Entries built from the saved reference snapshot (owner.resetStats), matched to current
	 * entries by uid when rows are built.
	 */
	public final ArrayList previousEntries;
	public final ArrayList currentEntries;
	/**
	 * appIcons, appTypes and packageNames are kept in step: each processed entry appends one item
	 * to each, with a null package name when the package lookup fails.
	 */
	public final ArrayList appIcons;
	public final ArrayList appTypes;
	public final ArrayList packageNames;
	public final Context context;
	public final int userColor;
	/**
	 * Holds the system-app tint from DisplayUtil.getSystemTint(), which is stored as the sortOrder
	 * of rows for system apps.
	 */
	public final int sortMode;
	/**
	 * Tint given to entries whose name is not a known package.
	 */
	public final int systemColor;
	public long awakeMs;
	/**
	 * First item is a header row with null stats; app rows follow in sorted order.
	 */
	public final ArrayList statRows;
	/**
	 * Running totals of every kept row, handed to the adapter along with the rows.
	 */
	public final ccc71_bs_wl totalEntry;
	/**
	 * Set from BatteryInfo.getBatteryCapacity and passed to the adapter as its fourth argument.
	 */
	public int chartTheme;
	/**
	 * Both values are run time converted from milliseconds to microseconds; the shown span is
	 * batterySinceUs minus batterySinceBaseUs.
	 */
	public long batterySinceUs;
	public long batterySinceBaseUs;

	public BatteryStatsLoadTask(BatteryStatsFragment2 owner, boolean data) {
		this.owner = owner;
		forceReload = data;
		// The host context is read here on the constructing thread, and the package manager is
		// reused for label and icon lookups in the background pass.
		packageManager = owner.getHostContext().getPackageManager();
		previousEntries = new ArrayList();
		currentEntries = new ArrayList();
		appIcons = new ArrayList();
		appTypes = new ArrayList();
		packageNames = new ArrayList();
		context = owner.getHostContext();
		userColor = DisplayUtil.getUserTint();
		sortMode = DisplayUtil.getSystemTint();
		systemColor = DisplayUtil.getKernelColor();
		statRows = new ArrayList();
		// The totals entry starts at zero so that the per-row += steps below start from a clean
		// sum.
		totalEntry = new ccc71_bs_wl(0, "", 0L, 0L, 0, 0);
	}

	/**
	 * Turns a "u0a<appId>" user id into its numeric uid by adding 10000, e.g. "u0a123" becomes
	 * "10123". Any other string is returned unchanged, including "u0a" with a non-numeric suffix.
	 */
	private static String mapAppUid(String uid) {
		if (uid.startsWith("u0a")) {
			final Integer appId = StringsKt.toIntOrNull(uid.substring(3));
			if (appId != null) return String.valueOf(10000 + appId);
		}
		return uid;
	}

	@Override
	public final Void doInBackground(Void... params) {
		final ArrayList appIcons = this.appIcons;
		final ArrayList packageNames = this.packageNames;
		final PackageManager packageManager = this.packageManager;
		final ArrayList appTypes = this.appTypes;
		final ArrayList<ccc71_bs_wl> currentEntries = this.currentEntries;
		// Entries are rebuilt from the snapshot on every run, so the list is emptied before the
		// per-app loop appends to it.
		currentEntries.clear();
		final StatusItem headerEntry = new StatusItem();
		// The header row's sortOrder is a plain black or white chosen by the theme.
		headerEntry.sortOrder = AppPaths.isDarkTheme() ? Color.BLACK : Color.WHITE;
		headerEntry.stats = null;
		statRows.add(headerEntry);

		// The reference snapshot is loaded only once per owner. Later runs reuse owner.resetStats
		// until something clears it.
		if (owner.resetStats == null) {
			final Context context = owner.getHostContext();
			if (context != null) {
				final String filePath = context.getApplicationInfo().dataDir + "/dumpsys.refs";
				if (new File(filePath).exists()) {
					owner.resetStats = dumpsys_stats$BatteryStats.loadFile(filePath);
				}
				AppCompatImageButton resetButton = owner.rootView.findViewById(R.id.button_reset);
				if (resetButton != null) {
					final Activity activity = owner.getActivity();
					if (activity != null) {
						// View changes must run on the UI thread, and this code runs in the
						// background. The reset button is updated here whether or not a reference
						// file was found.
						activity.runOnUiThread(new ButtonUpdater(24, owner, resetButton));
					}
				}
			}
		}
		// Parsing runs only when a reload is requested or nothing has been parsed yet. Otherwise
		// the owner's cached currentStats feeds the aggregation below.
		if (forceReload || owner.currentStats == null) {
			dumpsys_stats$BatteryStats stats = new dumpsys_stats$BatteryStats();
			ArrayList<String> dump = lib3c_root.runCommand("dumpsys batterystats --charged");
			if (dump != null) {
				// These three carry state across lines. A uid header line opens an app section,
				// and the following lines are credited to that app until the next header.
				// currentProc likewise receives CPU times from the lines after its process line.
				dumpsys_stats$AppStats currentApp = null;
				dumpsys_stats$ProcUsage currentProc = null;
				Integer currentUid = null;
				for (String line : dump) {
					// Parse battery information
					Matcher matcher = BatteryPatterns.batteryLevelPattern.matcher(line);
					if (matcher.find()) {
						stats.batteryInfo.level = Integer.parseInt(matcher.group(1));
					}

					matcher = BatteryPatterns.batteryStatusPattern.matcher(line);
					if (matcher.find()) {
						stats.batteryInfo.status = matcher.group(1);
					}

					matcher = BatteryPatterns.batteryHealthPattern.matcher(line);
					if (matcher.find()) {
						stats.batteryInfo.health = matcher.group(1);
					}

					matcher = BatteryPatterns.pluggedPattern.matcher(line);
					if (matcher.find()) {
						stats.batteryInfo.plugged = matcher.group(1);
					}

					matcher = BatteryPatterns.voltagePattern.matcher(line);
					if (matcher.find()) {
						stats.batteryInfo.voltage = Integer.parseInt(matcher.group(1));
					}

					matcher = BatteryPatterns.temperaturePattern.matcher(line);
					if (matcher.find()) {
						stats.batteryInfo.temperature = Integer.parseInt(matcher.group(1));
					}

					// Parse time information
					matcher = BatteryPatterns.batteryTimePattern.matcher(line);
					if (matcher.find()) {
						stats.batteryInfo.timeOnBatteryMs = BatteryPatterns.parseDurationMs(matcher.group(1));
					}

					matcher = BatteryPatterns.screenOffTimePattern.matcher(line);
					if (matcher.find()) {
						stats.batteryInfo.timeOnBatteryScreenOffMs = BatteryPatterns.parseDurationMs(matcher.group(1));
					}

					matcher = BatteryPatterns.totalRunTimePattern.matcher(line);
					if (matcher.find()) {
						stats.batteryInfo.totalRunTimeMs = BatteryPatterns.parseDurationMs(matcher.group(1));
						stats.batteryInfo.upRunTimeMs = BatteryPatterns.parseDurationMs(matcher.group(2));
					}

					// Parse discharge information
					matcher = BatteryPatterns.chargeTimeRemainingPattern.matcher(line);
					if (matcher.find()) {
						stats.batteryInfo.chargeTimeRemainingMs = BatteryPatterns.parseDurationMs(matcher.group(1));
					}

					BatteryPatterns.matchDouble(BatteryPatterns.dischargePattern, line,
							value -> stats.batteryInfo.dischargeMah = value);
					BatteryPatterns.matchDouble(BatteryPatterns.screenOffDischargePattern, line,
							value -> stats.batteryInfo.screenOffDischargeMah = value);
					BatteryPatterns.matchDouble(BatteryPatterns.screenOnDischargePattern, line,
							value -> stats.batteryInfo.lightDischargeMah = value);
					BatteryPatterns.matchDouble(BatteryPatterns.deepDozeDischargePattern, line,
							value -> stats.batteryInfo.deepDozeDischargeMah = value);

					// Parse wakelock information
					matcher = BatteryPatterns.wakelockPattern.matcher(line);
					// A line that fails the wakelock pattern yields null, which skips both the
					// field copy and the add below.
					final dumpsys_stats$WakelockEntry wakelock = matcher.find() ? new dumpsys_stats$WakelockEntry() : null;
					if (wakelock != null) {
						wakelock.isKernel = matcher.group(1) != null;
						if (matcher.group(2) != null) {
							// The "u0a" prefix adds 10000 to the app id, so "u0a123" parses as 10123.
							wakelock.uid = Integer.parseInt(mapAppUid(matcher.group(2)));
						}
						wakelock.name = matcher.group(3).trim();
						// Absent duration parts count as zero, while max and actual stay null when
						// absent, so later code can tell "not reported" apart from zero.
						wakelock.minutes = matcher.group(4) != null ? Long.parseLong(matcher.group(4)) : 0;
						wakelock.seconds = matcher.group(5) != null ? Long.parseLong(matcher.group(5)) : 0;
						wakelock.millis = matcher.group(6) != null ? Long.parseLong(matcher.group(6)) : 0;
						wakelock.count = Integer.parseInt(matcher.group(7));
						wakelock.max = matcher.group(8) != null ? Long.parseLong(matcher.group(8)) : null;
						wakelock.actual = matcher.group(9) != null ? Long.parseLong(matcher.group(9)) : null;
					}
					if (wakelock != null) {
						stats.wakelocks.add(wakelock);
					}

					// Parse wakeup reason
					matcher = BatteryPatterns.wakeupReasonPattern.matcher(line);
					final dumpsys_stats$WakeupReason wakeup = matcher.find() ? new dumpsys_stats$WakeupReason() : null;
					if (wakeup != null) {
						// The reason comes from whichever of the two alternative groups matched.
						wakeup.reason = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
						wakeup.name = matcher.group(3).trim();
						wakeup.minutes = matcher.group(4) != null ? Long.parseLong(matcher.group(4)) : 0;
						wakeup.seconds = matcher.group(5) != null ? Long.parseLong(matcher.group(5)) : 0;
						wakeup.millis = matcher.group(6) != null ? Long.parseLong(matcher.group(6)) : 0;
						wakeup.count = matcher.group(7) != null ? Integer.parseInt(matcher.group(7)) : null;
					}
					if (wakeup != null) {
						stats.wakeups.add(wakeup);
					}

					// Parse power usage information
					final dumpsys_stats$UIDPowerStats uidPower = new dumpsys_stats$UIDPowerStats();
					Pattern uidPattern = Pattern.compile("UID (\\w+): ([0-9.]+)");
					matcher = uidPattern.matcher(line);
					if (matcher.find()) {
						final String uid = matcher.group(1);
						if (uid != null) {
							// After mapAppUid, the "u0i" and "10i" forms are rewritten by text
							// replacement, e.g. "u0i5" becomes "105". If the result is not
							// numeric, uid stays 0 and the record is not stored.
							final String cleanUid = mapAppUid(uid).replace("u0i", "10").replace("10i", "10");
							if (StringsKt.toIntOrNull(cleanUid) != null) {
								uidPower.uid = Integer.parseInt(cleanUid);
							}
						}
						uidPower.total = Double.parseDouble(matcher.group(2));
					}

					Pattern fgPattern = Pattern.compile("(fg|bg|fgs|cached): ([0-9.]+)");
					matcher = fgPattern.matcher(line);
					// One line can carry several fg/bg/fgs/cached pairs, so the matcher is looped
					// instead of tested once.
					while (matcher.find()) {
						switch (matcher.group(1)) {
							case "fg":
								uidPower.fg = Double.parseDouble(matcher.group(2));
								break;
							case "fgs":
								uidPower.fgs = Double.parseDouble(matcher.group(2));
								break;
							case "bg":
								uidPower.bg = Double.parseDouble(matcher.group(2));
								break;
						}
					}


					// Parse services in the UID power line
					Pattern servicesPattern = Pattern.compile("([a-zA-Z0-9_:]+)=([0-9.]+)(?: \\(([^)]+)\\))?");
					matcher = servicesPattern.matcher(line);
					while (matcher.find()) {
						ServiceUsage service = new ServiceUsage();
						Double power = Double.parseDouble(matcher.group(2));
						long ms = BatteryPatterns.parseDurationMs(matcher.group(3));
						service.power = power;
						service.timeMs = ms;
						uidPower.services.put(matcher.group(1), service);
					}

					// A line recognised as a UID power line is never also treated as an app
					// header, so it cannot change currentUid.
					if (uidPower.uid != 0) {
						for(String serviceName  : uidPower.services.keySet()) {
							ServiceUsage service = uidPower.services.get(serviceName);
						}
						stats.powerStats.put(uidPower.uid, uidPower);
					} else {
						// Parse app information
						matcher = BatteryPatterns.uidLinePattern.matcher(line);
						if (matcher.find()) {
							if (matcher.group(1) != null) {
								// The short form is an app id, offset by 10000, e.g. "57" becomes 10057.
								currentUid = 10000 + Integer.parseInt(matcher.group(1));
							} else if (matcher.group(2) != null) {
								currentUid = Integer.parseInt(matcher.group(2));
							}

							// The app record is reused if the uid was seen before, so a split
							// section adds to one record. The continue skips the rest of the
							// checks for the header line itself.
							if (currentUid != null) {
								currentApp = stats.apps.get(currentUid);
								if (currentApp == null) {
									currentApp = new dumpsys_stats$AppStats(currentUid);
									stats.apps.put(currentUid, currentApp);
								}
								continue;
							}
						}
					}

					// Parse wake time
					matcher = BatteryPatterns.wakeTimePattern.matcher(line);
					if (matcher.find()) {
						int pid = Integer.parseInt(matcher.group(1));
						long minutes = matcher.group(2) != null ? Long.parseLong(matcher.group(2)) : 0;
						long seconds = matcher.group(3) != null ? Long.parseLong(matcher.group(3)) : 0;
						long millis = matcher.group(4) != null ? Long.parseLong(matcher.group(4)) : 0;

						// The duration is folded into milliseconds, e.g. 2m 3s 45ms gives 2*60000
						// + 3*1000 + 45 = 123045.
						dumpsys_stats$PidStats entryChild = new dumpsys_stats$PidStats(pid, seconds * 1000L + minutes * 60000L + millis);

						stats.pids.add(entryChild);

					}
					// now parse the current line as being attached to the current app parsed earlier
					if (currentUid != null) {
						// Parse CPU usage

						String svalue = BatteryPatterns.substringAfter(line, "Background for:");
						if (svalue != null) {
							currentApp.cpu.backgroundMs = BatteryPatterns.parseDurationMs(svalue);
						}

						svalue = BatteryPatterns.substringAfter(line, "Cached for:");
						if (svalue != null) {
							currentApp.cpu.cachedMs = BatteryPatterns.parseDurationMs(svalue);
						}

						final String totalRunning = BatteryPatterns.substringAfter(line, "Total running:");
						if (totalRunning != null) {
							currentApp.cpu.runningMs = BatteryPatterns.parseDurationMs(totalRunning);
						}

						svalue = BatteryPatterns.substringAfter(line, "Foreground services:");
						if (svalue != null) {
							currentApp.cpu.foregroundServiceMs = BatteryPatterns.parseDurationMs(svalue);
						}

						svalue = BatteryPatterns.substringAfter(line, "Fg Service for:");
						if (svalue != null) {
							currentApp.cpu.foregroundServiceForMs = BatteryPatterns.parseDurationMs(svalue);
						}

						svalue = BatteryPatterns.substringAfter(line, "Foreground for:");
						if (svalue != null) {
							currentApp.cpu.foregroundForMs = BatteryPatterns.parseDurationMs(svalue);
						}

						// Parse total CPU time
						svalue = BatteryPatterns.substringAfter(line, "Total cpu time:");
						if (svalue != null) {
							CpuTimes cpu = null;
							// Extracts the user (u=) and system (s=) duration runs, e.g. "u=1s
							// 200ms s=300ms" yields "1s 200ms" and "300ms", each passed to
							// parseDurationMs.
							Pattern p = Pattern.compile("\\bu=((?:\\d+(?:ms|d|h|m|s)\\s*)+).*?\\bs=((?:\\d+(?:ms|d|h|m|s)\\s*)+)");
							Matcher m = p.matcher(svalue);
							if (m.find()) {
								String u = m.group(1).trim();
								String s = m.group(2).trim();
								long userMs = BatteryPatterns.parseDurationMs(u);
								long sysMs = BatteryPatterns.parseDurationMs(s);
								cpu = new CpuTimes(userMs, sysMs);
							}
							if (cpu != null) {
								currentApp.cpu.userTimeMs = cpu.userMs;
								currentApp.cpu.systemTimeMs = cpu.systemMs;
							}
							// When the same line also carries "Total running:", its value is
							// applied again after the CPU times.
							if (totalRunning != null) currentApp.cpu.runningMs = BatteryPatterns.parseDurationMs(totalRunning);
						}


						// Parse processes
						final Matcher procMatcher = BatteryPatterns.procPattern.matcher(line);
						// A process line opens a new ProcUsage under the current app. Later CPU
						// usage lines write into the most recent one.
						if (procMatcher.find()) {
							currentProc = new dumpsys_stats$ProcUsage(procMatcher.group(1));
							currentApp.procs.add(currentProc);
						}

						// Parse CPU usage
						final Matcher cpuMatcher = BatteryPatterns.cpuUsagePattern.matcher(line);
						if (cpuMatcher.find()) {
							final String user_time = cpuMatcher.group(1).trim();
							final String kernel_time = cpuMatcher.group(2).trim();
							long user_time_ms = BatteryPatterns.parseDurationMs(user_time);
							long kernel_time_ms = BatteryPatterns.parseDurationMs(kernel_time);

							if (currentProc != null) {
								currentProc.kernelTimeMs = kernel_time_ms;
								currentProc.userTimeMs = user_time_ms;
							}
						}

						// Parse network usage
						final Matcher networkMatcher = BatteryPatterns.networkUsagePattern.matcher(line);
						// Groups 1 to 4 are mobile received, mobile sent, Wi-Fi received and Wi-Fi
						// sent byte counts.
						if (networkMatcher.find()) {
							currentApp.network.mobileBytesRx = Long
									.parseLong(networkMatcher.group(1));
							currentApp.network.mobileBytesTx = Long
									.parseLong(networkMatcher.group(2));
							currentApp.network.wifiBytesRx = Long.parseLong(networkMatcher
									.group(3));
							currentApp.network.wifiBytesTx = Long.parseLong(networkMatcher
									.group(4));
						}
					}
				}
			}
			// The snapshot is stored even when the command returned nothing, leaving an empty
			// stats object so the steps below still have data.
			owner.currentStats = stats;
			batterySinceUs = stats.batteryInfo.totalRunTimeMs * 1000L;
			new Date().getTime();
			long uptimeMillis = System.currentTimeMillis();
			long uptimeMs = stats.batteryInfo.totalRunTimeMs;
		}
		// Capacity is read on every run, including ones that reuse cached stats.
		chartTheme = BatteryInfo.getBatteryCapacity(context);
		LimbMath.isPreferMa();
		// The reference discharge is subtracted only when sinceFilter is -1, and the double is
		// truncated, e.g. 850.7 - 300.2 = 550.5 gives 550.
		long totalDischarge = (long) (owner.resetStats != null && owner.sinceFilter == -1
				? owner.currentStats.batteryInfo.dischargeMah - owner.resetStats.batteryInfo.dischargeMah
				: owner.currentStats.batteryInfo.dischargeMah);
		long sincems = SystemClock.elapsedRealtime();
		// Recomputed from the owner's snapshot so the value is also set when parsing was skipped.
		// The base stays 0 unless a reference applies.
		batterySinceUs = owner.currentStats.batteryInfo.totalRunTimeMs * 1000L;
		if (owner.resetStats != null && owner.sinceFilter == -1) {
			batterySinceBaseUs = owner.resetStats.batteryInfo.totalRunTimeMs * 1000L;
		}
		awakeMs = owner.currentStats.batteryInfo.upRunTimeMs;
		// As for totalDischarge, the reference is subtracted only when sinceFilter is -1.
		if (owner.resetStats != null && owner.sinceFilter == -1) {
			awakeMs -= owner.resetStats.batteryInfo.upRunTimeMs;
		}
		// One entry is built per parsed app. Process CPU times become non-wakelock details, and
		// the sum of user plus kernel time becomes userTime.
		for (Integer uid : owner.currentStats.apps.keySet()) {
			final dumpsys_stats$AppStats app = owner.currentStats.apps.get(uid);
			if (app == null) continue;
			final int entryCount = currentEntries.size();
			boolean newEntry = true;
			for (dumpsys_stats$WakelockEntry wakelock : owner.currentStats.wakelocks) {
				if (wakelock.uid != uid) continue;
				for (int j = 0; j < entryCount; ++j) {
					if (currentEntries.get(j).uid == wakelock.uid) {
						currentEntries.get(j).details.add(new ccc71_bs_wl_details(true, wakelock.name, wakelock.totalMs(), wakelock.count, 0));
						break;
					}
				}
			}

			for (int i = 0; i < entryCount; ++i) {
				if (currentEntries.get(i).uid != app.uid) continue;
				newEntry = false;
				for (dumpsys_stats$ProcUsage proc : app.procs) {
					currentEntries.get(i).details.add(new ccc71_bs_wl_details(false, proc.name, proc.userTimeMs + proc.kernelTimeMs, 0, 0));
				}
				break;
			}
			if (newEntry) {
				ccc71_bs_wl entry = new ccc71_bs_wl();
				entry.uid = app.uid;
				entry.name = entry.resolveName(context);
				for (dumpsys_stats$ProcUsage proc : app.procs) {
					entry.details.add(new ccc71_bs_wl_details(false, proc.name, proc.userTimeMs + proc.kernelTimeMs, 0, 0));
					entry.userTime += proc.userTimeMs + proc.kernelTimeMs;
				}

				for (dumpsys_stats$WakelockEntry wakelock : owner.currentStats.wakelocks) {
					if (wakelock.uid != app.uid) continue;
					// Wakelocks of the same uid become wakelock details, adding to wake time and
					// wake count. Their actual value is divided by 1000 and added to idlePower.
					entry.details.add(new ccc71_bs_wl_details(true, wakelock.name, wakelock.totalMs(), wakelock.count, (wakelock.actual != null ? wakelock.actual / 1000.0 : 0)));
					entry.setWakeTime(entry.wakeTime + wakelock.totalMs());
					if(wakelock.actual != null) {
						entry.idlePower += wakelock.actual / 1000.0;
					}
					entry.wakeCount += wakelock.count;
				}

				// update power usage from current powerstats if any
				dumpsys_stats$UIDPowerStats powerUsage = owner.currentStats.powerStats.get(app.uid);
				// activePower is overwritten only when the power section reported this uid.
				if (powerUsage != null) entry.activePower = powerUsage.total;

				// add to entries list
				currentEntries.add(entry);
			}
		}
		// same but for reference stats, if needed
		if (owner.resetStats != null && owner.sinceFilter == -1) {
			final ArrayList<ccc71_bs_wl> previousEntries = this.previousEntries;
			final int entryCount = previousEntries.size();
			for (Integer uid : owner.resetStats.apps.keySet()) {
				final dumpsys_stats$AppStats app = owner.resetStats.apps.get(uid);
				if (app == null) continue;
				boolean newEntry = true;
				for (dumpsys_stats$WakelockEntry wakelock : owner.resetStats.wakelocks) {
					if (wakelock.uid != uid) continue;
					for (int i = 0; i < entryCount; ++i) {
						if (previousEntries.get(i).uid == wakelock.uid) {
							previousEntries.get(i).details.add(new ccc71_bs_wl_details(true, wakelock.name, wakelock.totalMs(), wakelock.count, 0));
							break;
						}
					}
				}

				for (int i = 0; i < entryCount; ++i) {
					if (previousEntries.get(i).uid != app.uid) continue;
					newEntry = false;
					for (dumpsys_stats$ProcUsage proc : app.procs) {
						previousEntries.get(i).details.add(new ccc71_bs_wl_details(false, proc.name, proc.userTimeMs + proc.kernelTimeMs, 0, 0));
					}
					break;
				}
				if (newEntry) {
					final ccc71_bs_wl entry = new ccc71_bs_wl();
					entry.uid = app.uid;
					entry.name = entry.resolveName(context);
					for (dumpsys_stats$ProcUsage proc : app.procs) {
						entry.details.add(new ccc71_bs_wl_details(false, proc.name, proc.userTimeMs + proc.kernelTimeMs, 0, 0));
						entry.userTime += proc.userTimeMs + proc.kernelTimeMs;
					}

					for (dumpsys_stats$WakelockEntry wakelock : owner.resetStats.wakelocks) {
						if (wakelock.uid != app.uid) continue;
						entry.details.add(new ccc71_bs_wl_details(true, wakelock.name, wakelock.totalMs(), wakelock.count, (wakelock.actual != null ? wakelock.actual / 1000.0 : 0)));
						entry.setWakeTime(entry.wakeTime + wakelock.totalMs());
						if(wakelock.actual != null) {
							entry.idlePower += wakelock.actual / 1000.0;
						}
						entry.wakeCount += wakelock.count;
					}

					// update power usage from reference powerstats if any
					dumpsys_stats$UIDPowerStats powerUsage = owner.resetStats.powerStats.get(app.uid);
					if (powerUsage != null) entry.activePower = powerUsage.total;

					// add to entries list
					previousEntries.add(entry);
				}
			}
		}
		// scale the summed usage of all entries against the total discharge
		final int entryCount = currentEntries.size();
		double currentAppInfo = 0;
		for (int i = 0; i < entryCount; ++i) {
			if (!Double.isNaN(currentEntries.get(i).activePower)) {
				currentAppInfo += currentEntries.get(i).activePower;
			}
			if (!Double.isNaN(currentEntries.get(i).idlePower)) {
				currentAppInfo += currentEntries.get(i).idlePower;
			}
		}
		owner.scale = (currentAppInfo / 1000.0) / (double) totalDischarge;

		// sort
		final int sortType = BatteryStatsFragment2.DEFAULT_STATS_TYPE;
		// Sorting comes before row building, so the rows follow the comparator's order for the
		// current type filter.
		Collections.sort(currentEntries, new BatteryStatsComparator(owner.typeFilter));

		// build rows
		for (int i = 0; i < entryCount; ++i) {
			ccc71_bs_wl currentApp = currentEntries.get(i);
			// Rows too small for the chosen type are dropped: 2 checks userTime and activePower, 1
			// checks wakeTime and idlePower, 3 checks both sums. For example, with scale 0.004,
			// activePower 3.0 gives 750 and userTime 800 is under 1000, so the row is dropped
			// under type 2.
			if (owner.typeFilter == 2 &&
					currentApp.userTime < 1000 &&
					currentApp.activePower / owner.scale < 1000.0) continue;
			if (owner.typeFilter == 1 &&
					currentApp.wakeTime < 1000 &&
					currentApp.idlePower / owner.scale < 1000.0) continue;
			if (owner.typeFilter == 3 &&
					currentApp.userTime + currentApp.systemTime < 1000 &&
					(currentApp.activePower + currentApp.idlePower) / owner.scale < 1000.0) continue;
			final StatusItem appInfo = new StatusItem();
			appInfo.stats = currentApp;
			final int oldEntryCount = previousEntries.size();
			// The first reference entry with the same uid becomes this row's baseline.
			for (int j = 0; j < oldEntryCount; ++j) {
				if (currentApp.uid != ((ccc71_bs_wl) previousEntries.get(j)).uid) continue;
				appInfo.batteryStats = (ccc71_bs_wl) previousEntries.get(j);
				break;
			}

			try {
				// The entry name is tried as a package name. On success it is replaced by the
				// app's label, and the row is classified as a user or system app.
				ApplicationInfo appInformation = packageManager.getApplicationInfo(currentApp.name, 0);
				currentApp.name = packageManager.getApplicationLabel(appInformation).toString();
				appInfo.name = appInformation.packageName;
				appInfo.icon = packageManager.getApplicationIcon(appInformation);
				packageNames.add(appInformation.packageName);
				appIcons.add(appInfo.icon);
				// The three parallel lists are appended before the filter check, so they gain an
				// item even when the row is then skipped by filterType.
				if (!AppUtils.isSystemApp(appInformation)) {
					appTypes.add(appInfo.sortOrder = userColor);
					if (owner.filterType == FilterType.System) continue;
				} else {
					appTypes.add(appInfo.sortOrder = sortMode);
					if (owner.filterType == FilterType.User) continue;
				}
			} catch (PackageManager.NameNotFoundException e) {
				appInfo.icon = null;
				try {
					appInfo.icon = context.getDrawable(R.drawable.kernel_active);
				} catch (Exception ignored) {
				}
				packageNames.add(null);
				appIcons.add(appInfo.icon);
				appTypes.add(appInfo.sortOrder = systemColor);
				appInfo.name = null;
			}

			// With a baseline present, a row is kept only if both truncated power and total time
			// grew. For example, 12.9 against 12.1 both truncate to 12, so the row is skipped.
			if (appInfo.batteryStats != null) {
				// only keep apps whose usage grew beyond the reference
				if (((long) (appInfo.stats.idlePower + appInfo.stats.activePower)) <=
						((long) (appInfo.batteryStats.idlePower + appInfo.batteryStats.activePower))) continue;
				if ((appInfo.stats.wakeTime + appInfo.stats.userTime + appInfo.stats.systemTime) <=
						(appInfo.batteryStats.wakeTime + appInfo.batteryStats.userTime + appInfo.batteryStats.systemTime)) continue;
			}
			// add to drawlist
			statRows.add(appInfo);

			// accumulate totals
			final ccc71_bs_wl infos = totalEntry;
			infos.activePower += currentApp.activePower;
			infos.idlePower += currentApp.idlePower;
			infos.setWakeTime(infos.wakeTime + currentApp.wakeTime);
			infos.systemTime += currentApp.systemTime;
			infos.wakeCount += currentApp.wakeCount;
			infos.otherCount += currentApp.otherCount;
			infos.userTime += currentApp.userTime;
		}
		// Triggers onProgressUpdate on the UI thread to fill the summary views before the task
		// unregisters itself from the owner.
		publishProgress();
		owner.unregisterTask(this);

		// We are done.
		return null;
	}

	@Override
	public final void onProgressUpdate(Void... unused) {

		// Skips all view work once the fragment is closing.
		if (owner.isClosing()) {
			return;
		}

		owner.hideStatRows();
		final lib3c_drop_down statTypeSpinner = owner.rootView.findViewById(R.id.stat_type);
		if (statTypeSpinner != null)
			statTypeSpinner.setEntries(owner.getResources().getStringArray(R.array.stats_types_entries_dumpsys));

		// Keeps the shown span positive: a zero run time becomes 1 µs over a base of 0, and an
		// equal base is moved 1 µs below.
		if (batterySinceUs == 0) {
			batterySinceUs = 1;
			batterySinceBaseUs = 0;
		}
		if (batterySinceUs == batterySinceBaseUs) batterySinceBaseUs = batterySinceUs - 1;

		TextView text = owner.rootView.findViewById(R.id.battery_since);
		if(text != null) {
			// The span is shown in seconds, e.g. 7,200,000,000 - 1,800,000,000 µs gives 5400.
			text.setText(FormatUtils.formatDuration((batterySinceUs - batterySinceBaseUs) / 1000000));

			text = owner.rootView.findViewById(R.id.battery_consumed);
			text.setVisibility(View.GONE);
			text = owner.rootView.findViewById(R.id.battery_for);
			text.setText(FormatUtils.formatDuration(awakeMs / 1000));

			View progress = owner.rootView.findViewById(R.id.progress_indicator);
			if (progress != null) {
				progress.setVisibility(View.GONE);
				lib3c_circle_chart_view chart = owner.rootView.findViewById(R.id.circle_chart);
				// The chart shows a single awake slice in milliseconds against the full run time,
				// also converted to milliseconds.
				long value = awakeMs;
				String label = owner.getString(R.string.text_stat_awake);

				ChartSlice slice = new ChartSlice(-1, label, value);
				ArrayList<ChartSlice> data = new ArrayList<>();
				data.add(slice);
				chart.setMax(batterySinceUs / 1000L);
				chart.setData(data, true);
				text = owner.rootView.findViewById(R.id.tv_battery_for);
				// The label takes the color assigned to the slice so that it matches the chart.
				text.setTextColor(slice.color);
			}
		}
	}

	@Override
	public final void onPostExecute(Void result) {
		if (owner.isClosing()) {
			return;
		}
		TextView text = owner.rootView.findViewById(R.id.battery_since);
		if (text == null) {
			return;
		}
		text.setText(FormatUtils.formatDuration((batterySinceUs - batterySinceBaseUs) / 1000000L));

		final lib3c_expandable_list_view statTable = owner.rootView.findViewById(R.id.stat_table);
		// The scroll position is saved before the adapter is replaced and restored afterwards, so
		// reloading keeps the user's place in the list.
		Bundle bundle = ThemeHelper.saveScrollState(statTable);
		statTable.setAdapter(new BatteryStatsAdapter(owner, statRows, totalEntry, chartTheme, owner.scale));
		// The second GroupClickListener argument selects its behavior for this table.
		statTable.setOnGroupClickListener(new GroupClickListener(this, 1));
		statTable.setOnItemLongClickListener(owner);
		ThemeHelper.restoreScrollState(statTable, bundle);
	}
}
