/*
 * Reads the device's battery statistics by reflection on hidden platform classes and turns them
 * into per-app lists of usage time and estimated power. The constructors get a marshalled stats
 * parcel from the battery stats service, from a saved file or from a byte array, and bindStats
 * resolves accessor methods on the parsed object into the Method fields that back every getter.
 * When no stats object is obtained and an uptime start is given, the reader falls back to
 * aggregated UsageStats; a non-null usageStats map is the mode flag that many methods check first.
 * Live reloads through refreshStats happen at most once per two minutes unless no stats are
 * parsed.
 */
package app.core;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

import ccc71.bmw.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import lib3c.battery.utils.ccc71_bs_wl;
import lib3c.battery.utils.ccc71_bs_wl_details;

public final class BatteryStatsReader
{
	public Context context;
	/**
	 * Proxy to the battery stats service; isAvailable needs it non-null for the battery path, and
	 * refreshStats returns early when it is null.
	 */
	public Object statsService = null;
	public Method getStatisticsMethod = null;
	public Method getStatisticsStreamMethod = null;
	/**
	 * CREATOR of the stats implementation class, used by every path that turns raw bytes into a
	 * stats object.
	 */
	public Parcelable.Creator parcelCreator = null;
	/**
	 * Last parsed stats object; null makes getProcessStats call refreshStats and lets refreshStats
	 * skip its two-minute throttle.
	 */
	public Object parsedStats = null;
	/**
	 * Target object of every reflective accessor below, set only by bindStats.
	 */
	public Object stats;
	public PowerProfile powerProfile;
	/**
	 * Wall-clock milliseconds of the last refresh attempt, 0 until the first one.
	 */
	public long lastUpdateTime = 0;

	/**
	 * Resolved by bindStats inside one try block, so a lookup that throws leaves it and every
	 * later method in that block null; the getters then catch the failed invoke and return 0.
	 */
	public Method realtimeMethod;
	public Method uptimeMethod;
	public Method screenOnDischargeMethod;
	public Method screenOffDischargeMethod;
	public Method screenOnSinceChargeMethod;
	public Method screenOffSinceChargeMethod;
	public Method screenOnTimeMethod;
	public Method phoneOnTimeMethod;
	public Method wifiOnTimeMethod;
	public Method bluetoothTimeMethod;
	public Method uidStatsMethod;
	public Method screenBrightnessTimeMethod;
	public Method phoneSignalScanningMethod;
	public Method phoneSignalStrengthMethod;
	public Method radioActiveMethod;
	public Method globalWifiRunningMethod;
	public Method wifiActiveTimeMethod;
	public Method wifiControllerMethod;
	public Method updateCpuTimeMethod;
	/**
	 * Sum of per-uid wifi running times in milliseconds, added to on each getProcessStats pass
	 * over the battery stats.
	 */
	public long totalWifiTime;

	/**
	 * Wall-clock millisecond bounds of the usage-stats window: realtimeStart is boot time,
	 * uptimeStart is the caller's start and endTime is when the query ran.
	 */
	public long realtimeStart;
	public long uptimeStart;
	public long endTime;
	/**
	 * Non-null only in usage-stats mode; keyed by package name.
	 */
	public Map<String, UsageStats> usageStats;
	public Map<String, UsageStats> uptimeUsageStats;

	/**
	 * Passing -1 as uptimeStart disables the usage-stats fallback; a null context returns at once
	 * and leaves every field unset.
	 */
	public BatteryStatsReader(Context ctx, String savToLoad, long uptimeStart)
	{
		if (ctx == null) return;
		
		context = ctx.getApplicationContext();
		try {
			ClassLoader loader = context.getClassLoader();
			// ServiceManager is a hidden class, so it and the service interface are reached
			// through the class loader and reflection.
			Class<?> cls = loader.loadClass("android.os.ServiceManager");
			Method method = cls.getMethod("getService", new Class []{String.class});
			
			IBinder iBinder = (IBinder) method.invoke(cls, new Object[]{"batteryinfo"});
			// The service is registered under one of two names, so the second is tried only when
			// the first gives no binder.
			if (iBinder == null)
				iBinder = (IBinder) method.invoke(cls, new Object[]{"batterystats"});
	
			Class<?> cStub = loader.loadClass("com.android.internal.app.IBatteryStats$Stub");
			method = cStub.getMethod("asInterface", new Class [] {IBinder.class});
			statsService = method.invoke(cStub, new Object[]{iBinder});
			
			Class<?> batteryStats = loader.loadClass("com.android.internal.app.IBatteryStats");
			getStatisticsMethod = batteryStats.getMethod("getStatistics");
			try {
				// Without the stream variant the service proxy is dropped, so refreshStats returns
				// early and the reader depends on a saved file or the usage-stats fallback.
				getStatisticsStreamMethod = batteryStats.getMethod("getStatisticsStream");
			}
			catch (Exception e) {
				statsService = null;
				parsedStats = null;
			}
			
			cls = loader.loadClass("com.android.internal.os.BatteryStatsImpl");
			parcelCreator = (Parcelable.Creator) cls.getField("CREATOR").get(cls);
			
			// A saved file takes the place of a live fetch; either may leave parsedStats null
			// without throwing.
			if (savToLoad != null)
				loadFromFile(ctx, savToLoad);
			else
				refreshStats();
		}
		catch (Exception e) {
			statsService = null;
			parsedStats = null;
		}
		
		// Maybe use Usage stats
		if (parsedStats == null) {
			if (uptimeStart != -1) {
				if (savToLoad != null) {
					// A usage-stats file fills usageStats rather than parsedStats, so the file is
					// read again here; this also covers a failure that happened before the first
					// load ran.
					loadFromFile(ctx, savToLoad);
				}
				else {
					AppOpsManager appOpsManager = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
					// Defaults to MODE_ERRORED so a missing AppOpsManager counts the same as a
					// denied permission.
					int mode = AppOpsManager.MODE_ERRORED;
					if (appOpsManager != null)
						mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), ctx.getPackageName());
	
					if (mode == AppOpsManager.MODE_ALLOWED) {
						UsageStatsManager usageStatsManager = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
						endTime = FormatPatterns.now();
						// Boot time in wall-clock milliseconds; for example endTime 1,000,000,000
						// and elapsedRealtime 3,600,000 give 996,400,000.
						realtimeStart = endTime - SystemClock.elapsedRealtime();
						this.uptimeStart = uptimeStart;
						if (usageStatsManager != null) {
							// Two aggregates are kept: since the caller's start for non-zero types
							// and since boot for type 0.
							uptimeUsageStats = usageStatsManager.queryAndAggregateUsageStats(uptimeStart, endTime);
							usageStats = usageStatsManager.queryAndAggregateUsageStats(realtimeStart, endTime);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the reader from a marshalled BatteryStatsImpl parcel. The parcel is always recycled.
	 * Any failure is logged and leaves the reader unbound.
	 */
	public BatteryStatsReader(Context appContext, byte[] data)
	{
		this.context = appContext.getApplicationContext();
		Parcel parcel = Parcel.obtain();
		// unmarshall leaves the read position at the end of the data, so it is rewound before the
		// creator reads it.
		parcel.unmarshall(data, 0, data.length);
		parcel.setDataPosition(0);
		try {
			Class<?> cls = context.getClassLoader().loadClass("com.android.internal.os.BatteryStatsImpl");
			parcelCreator = (Parcelable.Creator) cls.getField("CREATOR").get(cls);
			
			parsedStats = parcelCreator.createFromParcel(parcel);
				
			// Also resolves the accessor methods; statsService stays null here, so isAvailable
			// reports true only in usage-stats mode.
			bindStats(context, parsedStats);
		}
		catch (Exception e)
		{
			Log.e("3c.stats", "Failed to build battery stats interface!", e);
		}
		finally {
			parcel.recycle();
		}
	}
	
	/**
	 * In usage-stats mode returns the window length scaled by 1000, from boot for type 0 and from
	 * uptimeStart otherwise; for example endTime 10,000 and realtimeStart 4,000 give 6,000,000.
	 * Otherwise curTime and type go to the bound realtime method, and any failure, including an
	 * unbound method, gives 0.
	 */
	public long getRealtime(int type, long curTime)
	{
		if (usageStats != null) {
			return (endTime - (type == 0 ? realtimeStart : uptimeStart)) * 1000;
		}
		try {
			return (Long) realtimeMethod.invoke(stats, curTime, type);
		}
		catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Usage stats carry no uptime, so that mode always reports 0.
	 */
	public long getUptime(int type, long curTime)
	{
		if (usageStats != null)
			return 0;
		try {
			return (Long) uptimeMethod.invoke(stats, curTime, type);
		}
		catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Builds one entry per app. In usage-stats mode each entry holds foreground time; otherwise
	 * each uid gets wakelock, process cpu, wifi, scan and sensor time with power estimates from
	 * the power profile, and awake time that no uid claims is added to the uid 0 entry.
	 */
	public ArrayList<ccc71_bs_wl> getProcessStats(Context ctx, int type)
	{
		if (usageStats != null) {
			ArrayList<ccc71_bs_wl> ret = new ArrayList<>();
			
			getRealtime(type, 0);
			// Non-zero types use the since-uptimeStart map when it exists; type 0, and any
			// file-loaded data, uses the since-boot map.
			Map<String, UsageStats> processStats = type != 0 && uptimeUsageStats != null ? uptimeUsageStats : usageStats;
			PackageManager pm = ctx.getPackageManager();
			for (String name : processStats.keySet()) {
				UsageStats stats = processStats.get(name);
				long fgtime = stats.getTotalTimeInForeground();
				int uid = 0;
				ApplicationInfo app = null;
				try {
					// Packages that are no longer installed keep uid 0.
					app = pm.getApplicationInfo(name, 0);
				} catch (PackageManager.NameNotFoundException ignored) {
				}
				if (app != null) {
					uid = app.uid;
				}
				
				// Keeps apps with non-zero foreground time below the window in milliseconds; with
				// a one-hour window, getRealtime gives 3,600,000,000, divided to 3,600,000 ms, so
				// 90,000 ms of foreground time is kept.
				if (fgtime < getRealtime(type, 0)/1000 && fgtime != 0) {
					ccc71_bs_wl ps = new ccc71_bs_wl(uid, name, 0, fgtime, 1, 1);
					
					// activePower here is foreground seconds, e.g. 90,000 ms gives 90.0.
					ps.activePower = fgtime / 1000.0f;
					ps.idlePower = 0;
					ret.add(ps);
				}
			}
			return ret;
		}

		// Battery stats path from here on.
		if (parsedStats == null)
			refreshStats();

		if (updateCpuTimeMethod != null) {
			try {
				// Asks the stats object to update its cpu times before they are read; a missing or
				// failing method is ignored.
				updateCpuTimeMethod.invoke(stats, true, false);
			}
			catch (Exception ignored) {
			}
		}

		ArrayList<ccc71_bs_wl> ret = new ArrayList<>();
		SparseArray<?> uidStats = null;
		
		try {
			// A null result, from an unbound method or a failed call, skips all work and returns
			// an empty list.
			uidStats = (SparseArray<?>) uidStatsMethod.invoke(stats);
		}
		catch (Exception ignored) {
		}
		
		if (uidStats != null) {
			try {
				// get cluster / cpus configuration
				int cpuClusters;
				try {
					Method clustersMethod = powerProfile.numCpuClustersMethod;
					cpuClusters = clustersMethod != null ? (Integer) clustersMethod.invoke(powerProfile.profile) : 1;
				} catch (Exception e) {
					cpuClusters = 1;
				}
				int cpuSpeedsCount = 0;
				for (int i = 0; i < cpuClusters; i++)
					cpuSpeedsCount += powerProfile.getNumSpeedStepsInCpuCluster(i);
				
				// Average power per flat step index; cpuFreqTimes is refilled for each process
				// with the uid's time at each step.
				double[] cpuSpeeds = new double[cpuSpeedsCount];
				long[] cpuFreqTimes = new long[cpuSpeedsCount];
				
				int cpu = 0;
				for (int i = 0; i < cpuClusters; i++) {
					int speedsCount = powerProfile.getNumSpeedStepsInCpuCluster(i);
					for (int j = 0; j < speedsCount; j++)
						cpuSpeeds[cpu + j] = powerProfile.getAveragePowerForCpu(i, j);
					cpu += speedsCount;
				}
				
				// Battery realtime at this moment, with elapsedRealtime scaled to microseconds; it
				// is the time argument for every timer read below.
				long totalCpuTime = getRealtime(type, SystemClock.elapsedRealtime()*1000);
	
				updateTimers(type, totalCpuTime);

				SensorManager sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
				
				// One holder is reused, switched to each uid by setUid.
				UidStatsHolder mUidStatsHolder = new UidStatsHolder();
				int count = uidStats.size();
				long totalWakeTime = 0;
				ccc71_bs_wl deviceStats = null;
				// These accessors are looked up lazily from the first non-null wakelock and its
				// timer, then reused for every later uid.
				Method getWakeTimeMethod = null;
				Method getCountMethod = null;
				Method getTotalTimeMethod = null;

				for (int k = 0; k < count; k++) {
					ArrayList<ccc71_bs_wl_details> ps = new ArrayList<>();
					mUidStatsHolder.setUid(uidStats.valueAt(k));
					int uid = 0;
					try {
						uid = (Integer) mUidStatsHolder.getUidMethod.invoke(mUidStatsHolder.uid);
					}
					catch (Exception ignored) {
					}

					Map<?,?> wakelocks = null;
					try {
						wakelocks = (Map<?,?>) mUidStatsHolder.getWakelockStatsMethod.invoke(mUidStatsHolder.uid);
					} catch (Exception ignored) {
					}
	
					long fullWakeTime = 0;
					int wakeLocks = 0;
					for (Map.Entry<?, ?> wakelockEntry : wakelocks.entrySet()) {
						Object wakelock = wakelockEntry.getValue();
						if (wakelock != null && getWakeTimeMethod == null) {
							Class<?> cls = wakelock.getClass();
							try {
								getWakeTimeMethod = cls.getDeclaredMethod("getWakeTime", int.class);
							} catch (NoSuchMethodException ignored) {
							}
						}
						Object wt = null;
						try {
							// An unresolved method makes invoke throw; the result stays null and
							// the wakelock is skipped.
							wt = getWakeTimeMethod.invoke(wakelock, 0);
						} catch (Exception ignored) {
						}
						if (wt != null) {
							if (getCountMethod == null) {
								Class<?> cls = wt.getClass();

								try {
									getCountMethod = cls.getMethod("getCountLocked", int.class);
									getTotalTimeMethod = cls.getMethod("getTotalTimeLocked", long.class, int.class);
								} catch (NoSuchMethodException ignored) {
								}
							}

							long mct = 0;
							try {
								// Timer total at the current battery time; divided by 1000 below
								// to give milliseconds.
								mct = (Long) getTotalTimeMethod.invoke(wt, totalCpuTime, type);
							} catch (Exception ignored) {
							}
							int wakes = 0;
							try {
								wakes = (Integer) getCountMethod.invoke(wt, type);
							} catch (Exception ignored) {
							}
							String wakelockName = (String) wakelockEntry.getKey();
							if (wakelockName != null && wakelockName.equals("AudioMix")) {
								// the audio mixer wakelock only counts the time not spent playing audio
								WatchAlarmManager audioTimer = null;
								Method audioMethod = mUidStatsHolder.getAudioTurnedOnTimerMethod;
								if (audioMethod != null) {
									try {
										Object timer = audioMethod.invoke(mUidStatsHolder.uid);
										// A fresh holder is made for each AudioMix entry, so the
										// count and total accessors are looked up again every
										// time.
										audioTimer = new WatchAlarmManager(10);
										audioTimer.timer = timer;
										if (timer != null && audioTimer.getCountMethod == null) {
											Class<?> cls = timer.getClass();
											try {
												audioTimer.getCountMethod = cls.getMethod("getCountLocked", int.class);
												audioTimer.getTotalTimeMethod = cls.getMethod("getTotalTimeLocked", long.class, int.class);
											} catch (NoSuchMethodException ignored) {
											}
										}
									}
									catch (Exception e) {
										audioTimer = null;
									}
								}
								if (audioTimer == null)
									audioTimer = new WatchAlarmManager(10);

								// Subtracts audio time and clamps at 0; for example 5,000,000
								// wakelock and 7,000,000 audio give 0, so the wakelock gets no
								// detail row.
								if (audioTimer.timer != null && audioTimer.getCountMethod != null) {
									long audioTime = 0;
									try {
										audioTime = (Long) audioTimer.getTotalTimeMethod.invoke(audioTimer.timer, totalCpuTime, type);
									} catch (Exception ignored) {
									}
									mct -= audioTime;
									if (mct < 0)
										mct = 0;
								}
							}
							if (mct > 0) {
								// The uid's wake time is its longest wakelock, not the sum:
								// wakelocks of 3 s and 5 s give 5 s, while their wake counts are
								// added.
								fullWakeTime = Math.max(fullWakeTime, mct);
								wakeLocks += wakes;

								long timeTotal = mct / 1000;
								// Total time times the cpu.awake average over 1,000,000; for
								// example 2,000,000 and 100 give 200.
								double wakePower = mct * powerProfile.getAveragePower("cpu.awake") / 1000000.0;
								ps.add(new ccc71_bs_wl_details(true, wakelockName, timeTotal, wakes, wakePower));
							}
						}
					}

					long wakeTime = fullWakeTime / 1000;
					// Summed over all uids so the device entry can be given the unclaimed
					// remainder.
					totalWakeTime += wakeTime;
					
					Map<?,?> processStats = null;
					try {
						processStats = (Map<?,?>) mUidStatsHolder.getProcessStatsMethod.invoke(mUidStatsHolder.uid);
					} catch (Exception ignored) {
					}

					// Per-uid accumulators: otherPower becomes activePower, wakelockPower feeds
					// idlePower, and cpuTime and wakelockTime are maxima, not sums.
					double otherPower = 0;
					double wakelockPower = 0;
					int starts = 0;
					long wakelockTime = 0;
					long cpuTime = 0;
					if (processStats.size() > 0) {
						double processPower = 0;
						Method getUserTimeMethod = null;
						Method getSystemTimeMethod = null;
						Method getStartsMethod = null;

						for (Map.Entry<?, ?> processEntry : processStats.entrySet()) {
							String processName = (String) processEntry.getKey();
							Object processStat = processEntry.getValue();
							// Process accessors are resolved once, from the first non-null process
							// entry of this uid, and reused for the rest.
							if (processStat != null && getUserTimeMethod == null) {
								Class<?> cls = processStat.getClass();

								try {
									getUserTimeMethod = cls.getDeclaredMethod("getUserTime", int.class);
									getSystemTimeMethod = cls.getDeclaredMethod("getSystemTime", int.class);
									getStartsMethod = cls.getDeclaredMethod("getStarts", int.class);
								} catch (NoSuchMethodException ignored) {
								}
							}

							int processStarts = 0;
							try {
								processStarts = (Integer) getStartsMethod.invoke(processStat, type);
							} catch (Exception ignored) {
							}
							starts += processStarts;

							long userTime = 0;
							try {
								userTime = (Long) getUserTimeMethod.invoke(processStat, type);
							} catch (Exception ignored) {
							}
							long systemTime = 0;
							try {
								systemTime = (Long) getSystemTimeMethod.invoke(processStat, type);
							} catch (Exception ignored) {
							}
							// Process user plus system time times 10; for example 30 and 20 give
							// 500.
							long processTime = (userTime + systemTime) * 10;

							long uidUserTime = 0;
							if (mUidStatsHolder.getUserCpuTimeMethod != null) {
								try {
									uidUserTime = (Long) mUidStatsHolder.getUserCpuTimeMethod.invoke(mUidStatsHolder.uid, type);
								} catch (Exception ignored) {
								}
							}
							long uidSystemTime = 0;
							if (mUidStatsHolder.getSystemCpuTimeMethod != null) {
								try {
									uidSystemTime = (Long) mUidStatsHolder.getSystemCpuTimeMethod.invoke(mUidStatsHolder.uid, type);
								} catch (Exception ignored) {
								}
							}
							// The uid-wide cpu total, in the same scale as processTime after
							// division by 1000, used to split the uid's per-step power among its
							// processes.
							long uidCpuTime = (uidUserTime + uidSystemTime) / 1000;

							// time spent at each cpu speed
							int[] clusterTimes = new int[cpuClusters];
							int speed = 0;
							// Fills cpuFreqTimes with the uid's time at each flat step; a missing
							// speed-time method leaves every slot 0.
							for (int cluster = 0; cluster < cpuClusters; cluster++) {
								int speedsCount = powerProfile.getNumSpeedStepsInCpuCluster(cluster);
								clusterTimes[cluster] = 0;
								for (int step = 0; step < speedsCount; step++) {
									Method speedTimeMethod = mUidStatsHolder.getTimeAtCpuSpeedMethod;
									long speedTime = 0;
									if (speedTimeMethod != null) {
										try {
											speedTime = (Long) speedTimeMethod.invoke(mUidStatsHolder.uid, cluster, step, type);
										} catch (Exception ignored) {
										}
									}
									cpuFreqTimes[speed + step] = speedTime;
									clusterTimes[cluster] = (int) (clusterTimes[cluster] + speedTime);
								}
								if (clusterTimes[cluster] == 0)
									clusterTimes[cluster] = 1;
								speed += speedsCount;
							}

							double power = 0;
							speed = 0;
							// Sums time times average power over all steps, divided by 1000; 200
							// at step 0 with 4.0 and 100 at step 1 with 6.0 give 1.4.
							for (int cluster = 0; cluster < cpuClusters; cluster++) {
								int speedsCount = powerProfile.getNumSpeedStepsInCpuCluster(cluster);
								for (int step = 0; step < speedsCount; step++) {
									int idx = speed + step;
									power += cpuFreqTimes[idx] * cpuSpeeds[idx] / 1000.0;
								}
								speed += speedsCount;
							}

							// scale the uid cpu power to this process' share of cpu time
							if (uidCpuTime != 0 && processTime != 0)
								power = power * processTime / uidCpuTime;
							// Back to user plus system time; for example 500 gives 50.
							long time = processTime / 10;
							double processPowerMah = power / 1000.0;
							// Processes whose name contains wakelock count toward idle-side power;
							// all others toward active power and cpuTime.
							if (processName.contains("wakelock")) {
								wakelockTime = Math.max(wakelockTime, uidCpuTime);
								wakelockPower += processPowerMah;
							}
							else {
								// With no uid-wide cpu time, the process's own time stands in for
								// it in the cpuTime maximum.
								if (uidCpuTime == 0)
									uidCpuTime = time;
								cpuTime = Math.max(cpuTime, uidCpuTime);
								processPower += processPowerMah;
							}
							ps.add(new ccc71_bs_wl_details(false, processName, time, processStarts, processPowerMah));
						}

						double networkPower = 0L * 0.0;
						otherPower = processPower + networkPower;
						if (networkPower != 0) {
							String sensor = ctx.getString(R.string.widget_net_total);
							ps.add(new ccc71_bs_wl_details(false, sensor, 0, 0, networkPower));
						}

						Method wifiRunningMethod = mUidStatsHolder.getWifiRunningTimeMethod;
						long wifiRunningTime = 0;
						if (wifiRunningMethod != null) {
							try {
								wifiRunningTime = (Long) wifiRunningMethod.invoke(mUidStatsHolder.uid, totalCpuTime, type);
							} catch (Exception ignored) {
							}
						}
						// Timer total in milliseconds times the wifi.on average over 1000;
						// 60,000,000 with an average of 50 gives 60,000 ms and 3,000.
						long wifiTime = wifiRunningTime / 1000;
						totalWifiTime += wifiTime;
						double wifiPower = wifiTime * powerProfile.getAveragePower("wifi.on") / 1000.0;
						otherPower += wifiPower;
						if (wifiPower != 0) {
							String sensor = ctx.getString(R.string.text_wifi);
							ps.add(new ccc71_bs_wl_details(false, sensor, wifiTime, 0, wifiPower));
						}

						Method wifiScanMethod = mUidStatsHolder.getWifiScanTimeMethod;
						long wifiScanTime = 0;
						if (wifiScanMethod != null) {
							try {
								wifiScanTime = (Long) wifiScanMethod.invoke(mUidStatsHolder.uid, totalCpuTime, type);
							} catch (Exception ignored) {
							}
						}
						long scanTime = wifiScanTime / 1000;
						// Same scaling as wifi, with the wifi.scan average; a zero result adds no
						// detail row.
						double scanPower = scanTime * powerProfile.getAveragePower("wifi.scan") / 1000.0;
						otherPower += scanPower;
						if (scanPower != 0) {
							String sensor = ctx.getString(R.string.label_wifi_scans);
							ps.add(new ccc71_bs_wl_details(false, sensor, scanTime, 0, scanPower));
						}

						Map<?,?> sensors = mUidStatsHolder.getSensorStats();
						Method getHandleMethod = null;
						Method getSensorTimeMethod = null;
						Method getSensorTotalTimeMethod = null;
						// Accessors come from the first non-null sensor; the total-time accessor
						// is taken from the first timer returned.
						for (Map.Entry<?, ?> sensorEntry : sensors.entrySet()) {
							Object sensor = sensorEntry.getValue();
							if (sensor != null && getHandleMethod == null) {
								Class<?> cls = sensor.getClass();

								try {
									getHandleMethod = cls.getDeclaredMethod("getHandle");
									getSensorTimeMethod = cls.getDeclaredMethod("getSensorTime");
								} catch (NoSuchMethodException ignored) {
								}
							}

							int handle = 0;
							try {
								handle = (Integer) getHandleMethod.invoke(sensor);
							} catch (Exception ignored) {
							}

							long sensorTime = 0;
							try {
								Object timer = getSensorTimeMethod.invoke(sensor);
								if (getSensorTotalTimeMethod == null)
									getSensorTotalTimeMethod = timer.getClass().getMethod("getTotalTimeLocked", long.class, int.class);
								sensorTime = (Long) getSensorTotalTimeMethod.invoke(timer, totalCpuTime, type);
							} catch (Exception ignored) {
							}

							long timeTotal = sensorTime / 1000;
							// -10000 is the handle of the GPS pseudo-sensor
							if (handle == -10000) {
								// GPS time in milliseconds times the gps.on average over 1000.
								double gpsPower = timeTotal * powerProfile.getAveragePower("gps.on") / 1000.0;
								otherPower += gpsPower;
								String sensorName = ctx.getString(R.string.label_gps);
								ps.add(new ccc71_bs_wl_details(false, sensorName, timeTotal, 0, gpsPower));
							}
							else {
								// Matches the stats handle against each device sensor through the
								// non-public Sensor.getHandle, made accessible here; a sensor that
								// matches none adds no power.
								Method getSensorHandleMethod = null;
								for (Sensor sensor2 : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
									if (sensor2 != null && getSensorHandleMethod == null) {
										Class<?> sClass = sensor2.getClass();
										try {
											getSensorHandleMethod = sClass.getDeclaredMethod("getHandle");
											getSensorHandleMethod.setAccessible(true);
										} catch (NoSuchMethodException ignored) {
										}
									}

									int h = 0;
									try {
										h = (Integer) getSensorHandleMethod.invoke(sensor2);
									} catch (Exception ignored) {
									}

									if (h == handle) {
										// Sensor.getPower is in milliamps, so milliamps times
										// milliseconds over 1000; 0.5 mA for 60,000 ms gives 30.0.
										double sensorPower = sensor2.getPower() * timeTotal / 1000.0f;
										otherPower += sensorPower;
										if (sensorPower != 0)
											ps.add(new ccc71_bs_wl_details(false, sensor2.getName(), timeTotal, 0, sensorPower));
										// Only the first sensor with a matching handle is charged.
										break;
									}
								}
							}
						}
					}

					// Idle-side power is wake time times cpu.awake over 1000 plus the power of
					// wakelock-named processes.
					double cpuPower = wakeTime * powerProfile.getAveragePower("cpu.awake") / 1000.0 + wakelockPower;
					// When nothing else produced active power, cpu time at the cpu.awake average
					// fills it.
					if (otherPower == 0 && cpuTime != 0)
						otherPower = cpuTime * powerProfile.getAveragePower("cpu.awake") / 1000.0;

					ccc71_bs_wl uidProcess = new ccc71_bs_wl(uid, null, wakeTime, cpuTime, wakeLocks, starts);
					uidProcess.uid = uid;
					uidProcess.activePower = otherPower;
					uidProcess.idlePower = cpuPower;
					uidProcess.wakelockTime = wakelockTime;
					uidProcess.details = ps;
					uidProcess.name = uidProcess.resolveName(ctx);
					// uid stays 0 when its lookup fails, so such an entry can also become the
					// device entry; the last uid 0 entry seen wins.
					if (uid == 0)
						deviceStats = uidProcess;
					ret.add(uidProcess);
				}

				// awake time not claimed by any wakelock nor the screen goes to the device
				if (deviceStats != null) {
					// Battery uptime minus all uid wake time and screen-on time, each in
					// milliseconds; for example 10,000 uptime, 4,000 wake and 3,000 screen-on add
					// 3,000 ms and its cpu.awake power to the device entry.
					long awakeTime = getUptime(type, SystemClock.uptimeMillis() * 1000) / 1000
							- (totalWakeTime + getScreenOnTime(type, SystemClock.elapsedRealtime() * 1000) / 1000);
					if (awakeTime > 0) {
						double awakePower = awakeTime * powerProfile.getAveragePower("cpu.awake") / 1000.0;
						deviceStats.setWakeTime(deviceStats.wakeTime + awakeTime);
						deviceStats.idlePower += awakePower;
					}
				}
			}
			catch (Exception e) {
				// A failure part way through keeps the entries already added.
				Log.e("3c.stats", "Failed to read process stats", e);
			}
		}
		
		return ret;
	}

	/**
	 * Reads radio active time from whichever form bindStats bound: the no-argument form first,
	 * then the form taking current time and type.
	 */
	public void updateTimers(final int type, long totalCpuTimeRealtime) {

		powerProfile.getAveragePower("wifi.active");
		powerProfile.getAveragePower("radio.active");

		long radioActiveTime = 0;

		if (usageStats == null && radioActiveMethod != null) {
			try {
				radioActiveTime = (Long) radioActiveMethod.invoke(stats);
			} catch (Exception e) {
				try {
					radioActiveTime = (Long) radioActiveMethod.invoke(stats, totalCpuTimeRealtime, type);
				} catch (Exception e2) {
					radioActiveTime = 0;
				}
			}
		}
		long radioActive = radioActiveTime / 1000;
		if (radioActive != 0) {
			long radioRatio = 0L / radioActive;
		}
	}

	public void bindStats(Context context, Object stats)
	{
		this.stats = stats;

		// The power profile is created even for null stats, so getProcessStats always has one
		// after any bind.
		powerProfile = new PowerProfile(context);
		if (this.stats == null)
			return;
		Class<?> c_stats = this.stats.getClass();

		try {
			realtimeMethod = c_stats.getDeclaredMethod("computeBatteryRealtime", long.class, int.class);
			uptimeMethod = c_stats.getDeclaredMethod("computeBatteryUptime", long.class, int.class);
			// These lookups store nothing; each still aborts the block if the method is absent,
			// leaving the later fields null.
			c_stats.getDeclaredMethod("getAwakeTimeBattery");
			c_stats.getDeclaredMethod("getAwakeTimePlugged");
			screenOnDischargeMethod = c_stats.getDeclaredMethod("getDischargeAmountScreenOn");
			screenOffDischargeMethod = c_stats.getDeclaredMethod("getDischargeAmountScreenOff");
			screenOnSinceChargeMethod = c_stats.getDeclaredMethod("getDischargeAmountScreenOnSinceCharge");
			screenOffSinceChargeMethod = c_stats.getDeclaredMethod("getDischargeAmountScreenOffSinceCharge");
			screenOnTimeMethod = c_stats.getDeclaredMethod("getScreenOnTime", long.class, int.class);
			phoneOnTimeMethod = c_stats.getDeclaredMethod("getPhoneOnTime", long.class, int.class);
			wifiOnTimeMethod = c_stats.getDeclaredMethod("getWifiOnTime", long.class, int.class);
			c_stats.getDeclaredMethod("getIsOnBattery");
			uidStatsMethod = c_stats.getDeclaredMethod("getUidStats");
	
			screenBrightnessTimeMethod = c_stats.getDeclaredMethod("getScreenBrightnessTime", int.class, long.class, int.class);
	
			phoneSignalStrengthMethod = c_stats.getDeclaredMethod("getPhoneSignalStrengthTime", int.class, long.class, int.class);
			phoneSignalScanningMethod = c_stats.getDeclaredMethod("getPhoneSignalScanningTime", long.class, int.class);
			try {
				// Tries the older radio accessor first and then the newer one; if both are missing
				// the field stays null and the block goes on.
				radioActiveMethod = c_stats.getDeclaredMethod("getRadioDataUptime");
			}
			catch (NoSuchMethodException ignored) {
				try {
					radioActiveMethod = c_stats.getDeclaredMethod("getMobileRadioActiveTime", long.class, int.class);
				}
				catch (NoSuchMethodException ignored2) {
				}
			}
	
			globalWifiRunningMethod = c_stats.getDeclaredMethod("getGlobalWifiRunningTime", long.class, int.class);
			wifiActiveTimeMethod = c_stats.getDeclaredMethod("getWifiActiveTime", long.class, int.class);
			wifiControllerMethod = c_stats.getDeclaredMethod("getWifiControllerActivity");
			updateCpuTimeMethod = c_stats.getDeclaredMethod("updateCpuTimeLocked", boolean.class, boolean.class);
		}
		catch (Exception ignored) {
		}

		try {
			// Kept out of the main block so bluetooth is resolved even when an earlier lookup
			// failed, trying the on-time accessor before the scan-time one.
			bluetoothTimeMethod = c_stats.getDeclaredMethod("getBluetoothOnTime", long.class, int.class);
		}
		catch (Exception ignored) {
			try {
				bluetoothTimeMethod = c_stats.getDeclaredMethod("getBluetoothScanTime", long.class, int.class);
			}
			catch (Exception ignored2) {
			}
		}
	}
	
	/**
	 * Usage stats mode, an unbound method and a failed call all give 0.
	 */
	public long getBluetoothTime(int type, long curTime)
	{
		if (usageStats != null)
			return 0;
		try {
			return bluetoothTimeMethod == null ? 0 : (Long) bluetoothTimeMethod.invoke(stats, curTime, type);
		}
		catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Calls the no-argument method named by item on the wifi controller activity object, takes the
	 * first element if it returns an array, and reads that counter's count for type; any failure
	 * gives 0.
	 */
	public long getControllerCount(int type, String item) {
		if (wifiControllerMethod != null) {
			try {
				Object controller = wifiControllerMethod.invoke(stats);

				if (controller != null) {
					Method method = controller.getClass().getDeclaredMethod(item);
					method.setAccessible(true);
					Object bsCounter = method.invoke(controller);

					if (bsCounter != null) {
						if (bsCounter instanceof Object[])
							bsCounter = ((Object[]) bsCounter)[0];
						method = bsCounter.getClass().getDeclaredMethod("getCountLocked", int.class);
						method.setAccessible(true);
						return (Long) method.invoke(bsCounter, type);
					}
				}
			} catch (Exception e) {
			}
		}
		
		return 0;
	}

	/**
	 * The discharge getters return the bound method's integer result, or 0 when it is unbound or
	 * the call fails.
	 */
	public int getScreenOffDischarge() {
		if (screenOffDischargeMethod != null) {
			try {
				return (Integer)screenOffDischargeMethod.invoke(stats);
			}
			catch (Exception e) {}
		}
		return 0;
	}

	public int getScreenOffSinceCharge() {
		if (screenOffSinceChargeMethod != null) {
			try {
				return (Integer)screenOffSinceChargeMethod.invoke(stats);
			}
			catch (Exception e) {}
		}
		return 0;
	}
	
	public int getScreenOnDischarge() {
		if (screenOnDischargeMethod != null) {
			try {
				return (Integer)screenOnDischargeMethod.invoke(stats);
			}
			catch (Exception e) {}
		}
		return 0;
	}
	
	public int getScreenOnSinceCharge() {
		if (screenOnSinceChargeMethod != null) {
			try {
				return (Integer)screenOnSinceChargeMethod.invoke(stats);
			}
			catch (Exception e) {}
		}
		return 0;
	}
	
	public long getPhoneOnTime(int type, long curTime)
	{
		if (usageStats != null)
			return 0;
		try {
			return (Long) phoneOnTimeMethod.invoke(stats, curTime, type);
		}
		catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The arguments are passed on in the order strength, curTime, type, matching the lookup in
	 * bindStats.
	 */
	public long getPhoneSignalStrength(int strength, long curTime, int type)
	{
		if (usageStats != null)
			return 0;
		try {
			return (Long) phoneSignalStrengthMethod.invoke(stats, strength, curTime, type);
		}
		catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Same argument order as getPhoneSignalStrength, with the brightness bin first.
	 */
	public long getScreenBrightnessTime(int brightness, long curTime, int type)
	{
		if (usageStats != null)
			return 0;
		try {
			return (Long) screenBrightnessTimeMethod.invoke(stats, brightness, curTime, type);
		}
		catch (Exception e) {
			return 0;
		}
	}
	
	public long getScreenOnTime(int type, long curTime)
	{
		if (usageStats != null)
			return 0;
		try {
			return (Long) screenOnTimeMethod.invoke(stats, curTime, type);
		}
		catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Has no usage-stats check; an unbound method gives 0.
	 */
	public long getWifiActiveTime(int type, long curTime) {
		if (wifiActiveTimeMethod != null) {
			try {
				return (Long) wifiActiveTimeMethod.invoke(stats, curTime, type);
			}
			catch (Exception e) {
			}
		}
		
		return 0;
	}
	
	public long getWifiOnTime(int type, long curTime)
	{
		if (usageStats != null)
			return 0;
		try {
			return (Long) wifiOnTimeMethod.invoke(stats, curTime, type);
		}
		catch (Exception e) {
			return 0;
		}
	}
	
	public boolean hasUsageStats() {
		return usageStats != null;
	}
	
	/**
	 * True in usage-stats mode, or when the service proxy exists and a stats object was parsed.
	 */
	public boolean isAvailable() {
		return (usageStats != null) || ((statsService != null) && (parsedStats != null));
	}
	
	/**
	 * Reads a saved snapshot. The first 8 bytes are a hex version: version 1 or higher is a
	 * usage-stats file, version 0 a raw stats parcel, and an unreadable header loads nothing.
	 */
	public void loadFromFile(Context ctx, String path)
	{
		Parcel parcel = null;
		BufferedInputStream bis = null;
		try {
			File f = new File(path);
			bis = new BufferedInputStream(new FileInputStream(path), 8192);

			// 8 hex digits header: version
			byte[] u = new byte[8];
			int readed = bis.read(u);
			int v = -1;
			try {
				String w = new String(u);
				v = Integer.parseInt(w, 16);
			}
			catch (Exception ignored) {
			}
			if (v >= 1) {
				// usage stats: start and end times, then name / parcelled UsageStats records with hex sizes
				usageStats = new HashMap<>();
				byte[] time = new byte[16];
				bis.read(time);
				// Start and end times are 16 hex digits each.
				realtimeStart = Long.parseLong(new String(time), 16);
				bis.read(time);
				endTime = Long.parseLong(new String(time), 16);
				while (bis.read(u) > 0) {
					byte[] name = new byte[Integer.parseInt(new String(u), 16)];
					bis.read(name);
					bis.read(u);
					int length = Integer.parseInt(new String(u), 16);
					byte[] data = new byte[length];
					bis.read(data);
					parcel = Parcel.obtain();
					parcel.unmarshall(data, 0, length);
					parcel.setDataPosition(0);
					UsageStats usage = UsageStats.CREATOR.createFromParcel(parcel);
					usageStats.put(new String(name), usage);
					parcel.recycle();
					parcel = null;
				}
			}
			else if (v == 0) {
				// raw BatteryStatsImpl parcel
				int available = (int) f.length() - readed;
				u = new byte[available];
				bis.read(u);
				// Any bytes still unread are only logged.
				int excess = bis.available();
				if (excess != 0) {
					Log.e("3c.stats", "Data left-over " + excess);
				}
				parcel = Parcel.obtain();
				parcel.unmarshall(u, 0, available);
				parcel.setDataPosition(0);
				parsedStats = parcelCreator.createFromParcel(parcel);
				bindStats(ctx, parsedStats);
			}
		}
		catch (Throwable e) {
			// Any error, including a malformed record or an unset creator, clears stats and gives
			// a fresh power profile.
			bindStats(ctx, null);
		}
		finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException ignored) {
				}
			}
			// Releases a parcel left open when a record failed part way.
			if (parcel != null)
				parcel.recycle();
		}
	}
	
	public void refreshStats() {
		long now = lastUpdateTime == 0 ? FormatPatterns.now() : FormatPatterns.now();
		// Refreshes on the first call, after more than 120,000 ms or when nothing is parsed;
		// lastUpdateTime is set before the service check, so a call without a service still counts
		// as an attempt.
		if (lastUpdateTime == 0 || (now - lastUpdateTime > 120 * 1000) || parsedStats == null) {
			lastUpdateTime = now;
			if (statsService == null)
				return;
			
			byte[] data = null;
			try {
				data = (byte[]) getStatisticsMethod.invoke(statsService);
			} catch (Exception ignored) {
			}
			try {
				if (data == null) {
					// When the byte-array call gives nothing, the stream is read in 1,024-byte
					// chunks and joined; 2,500 bytes arriving as 1,024, 1,024 and 452 give one
					// 2,500-byte array.
					ParcelFileDescriptor stream = (ParcelFileDescriptor) getStatisticsStreamMethod.invoke(statsService);
					ArrayList<byte[]> bufs = new ArrayList<>();
					byte[] buffer = new byte[1024];
					int last = 0;
					InputStream is = new ParcelFileDescriptor.AutoCloseInputStream(stream);
					try {
						int sofar;
						while ((sofar = is.read(buffer)) > 0) {
							bufs.add(Arrays.copyOf(buffer, sofar));
							buffer = new byte[1024];
							last += sofar;
						}
					}
					finally {
						is.close();
					}
					int total = last;
					data = new byte[total];
					int i = 0;
					for (byte[] buf : bufs) {
						System.arraycopy(buf, 0, data, i, buf.length);
						i += buf.length;
					}
				}
				Parcel parcel = Parcel.obtain();
				parcel.unmarshall(data, 0, data.length);
				parcel.setDataPosition(0);
				parsedStats = parcelCreator.createFromParcel(parcel);
				// Rebinding replaces stats and the power profile, and re-resolves the accessor
				// methods on the new object.
				bindStats(context, parsedStats);
				parcel.recycle();
			}
			catch (Exception e) {
				// A failure leaves parsedStats null, so the next call retries at once instead of
				// waiting two minutes.
				parsedStats = null;
			}
		}
	}
}
