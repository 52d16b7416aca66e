package app.battery;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import lib3c.app.battery_monitor.widgets.ccc71_scale_view;
import lib3c.lib3c_2;

public class EstimateCalculator {
    public static void updateCycles(final TabHostActivity activity, final BatteryHistory batteryHistory, final BatteryStatsSnapshot batteryStats, ArrayList<CycleRecord> currentCycles, final BackgroundTask<Void, Void, Void> backgroundTask) {
        if (activity == null) {
            return;
        }
        if (backgroundTask.isCancelled()) {
            return;
        }
        final Context context = activity.getApplicationContext();
        BatteryDao batteryDao = new BatteryDao(activity);
        ListItem listItem = batteryDao.getOrCreate(batteryStats);

        if (backgroundTask.isCancelled()) {
            batteryDao.close();
            return;
        }

        listItem.capacity = batteryStats.capacity;
        listItem.minMv = GraphHelper.getMinMv(activity);
        listItem.maxMv = GraphHelper.getMaxMv(activity);
        listItem.flags = GraphHelper.isPercentMv(activity) ? 1 : 0;
        // Saves the current settings before the long history pass, so listeners see them early.
        if (batteryDao.update2(listItem)) {
            activity.notifyUpdate("batteries");
        }
        if (backgroundTask.isCancelled()) {
            batteryDao.close();
            return;
        }

        int usb_max = 500;
        try {
            // A missing or unparsable preference keeps 500.
            usb_max = Integer.parseInt(Preferences.getPrefs().getString(activity.getString(StringRes.PREFSKEY_USB_CHARGER), "500"));
        } catch (Exception ignored) {
        }
        int input_ac_voltage = GraphHelper.getAcChargerVolt(activity);
        int input_ac_current = GraphHelper.getAcCharger(activity);

        // Returns before currentCycles is cleared, leaving the caller's list untouched.
        if (batteryHistory == null) {
            batteryDao.close();
            return;
        }
        // Polls every 500 ms until the shared history is loaded; cancellation is checked only
        // after this loop returns, so a cancelled task still waits here.
        while (BatteryHistory.historyLoaded == false) {
            SystemClock.sleep(500);
        }
        if (backgroundTask.isCancelled()) {
            batteryDao.close();
            return;
        }
        final ArrayList<BatteryRecord> batteryRecords = BatteryHistory.cachedRecords;

        CycleRecord[] array;
        final CycleDatabase cycleDatabase = new CycleDatabase(context);
        // The caller's list is refilled in place. A failed read leaves it with history-derived
        // cycles only.
        currentCycles.clear();
        try {
            Cursor cursor = cycleDatabase.getDatabase().query("cycles", null, null, null, null, null, "ts DESC");
            if (cursor != null) {
                cursor.moveToFirst();
                int count = cursor.getCount();
                array = new CycleRecord[count];
                for (int i = 0; i < count; ++i) {
                    array[i] = cycleDatabase.readCycle(cursor);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            else array = new CycleRecord[0];
        } catch (Exception e) {
            Log.e("3c.app.bm", "Failed to retrieve all cycles", e);
            array = new CycleRecord[0];
        }
        // keep only records that follow stat reset date
        if (listItem.resetDate == null || listItem.resetDate.getTime() == 0) {
            currentCycles.addAll(Arrays.asList(array));
        }
        else {
            for (CycleRecord cycle : array) {
                if (cycle.timestamp.getTime() >= listItem.resetDate.getTime()) {
                    currentCycles.add(cycle);
                }
            }
        }
        // Start values that any real level replaces. If none is seen they stay 100 and 0, and the
        // accuracy below falls to 100.
        int min_start = 100;
        int max_end = 0;
        for (CycleRecord cycleRecord : currentCycles) {
            if (cycleRecord.start < min_start) min_start = cycleRecord.start;
            if (cycleRecord.end > max_end) max_end = cycleRecord.end;
        }

        long ts = 0;
        if (currentCycles.size() > 0) {
        	// Index 0 is the newest cycle because the query sorts by ts DESC and filtering keeps
        	// that order.
        	ts = currentCycles.get(0).timestamp.getTime();
        }
        int max_voltage = 0, min_voltage = 100000;
        int max_level2 = 0, min_level2 = 100;

        final int size = batteryRecords.size();

        // no history: no estimate
        if (size > 1) {
        	// previous starts at record 0 even when the loop starts later, so the first
        	// iteration's time delta spans from record 0.
        	BatteryRecord previous = batteryRecords.get(0);
			int battery_start = previous.level;
			int last_level2 = previous.level2;
			int cycle_start_offset = 0;
			// Scans back for the last record dated before the reset. Offset is the record after
			// it, or 0 if none is earlier. If the newest record itself predates the reset, only
			// that record is processed.
			if (listItem.resetDate != null) {
				int last = size - 1;
				int index = last;
				for (; index >= 0; --index) {
					// found previous sample stop
					if (batteryRecords.get(index).date.before(listItem.resetDate)) {
						break;
					}
				}
				// adjust start offset
				if (index < last) {
					cycle_start_offset = index + 1;
				}
				else {
					cycle_start_offset = index;
				}
			}

			UsageTimeAccumulator screen_off_usage = new UsageTimeAccumulator();
			UsageTimeAccumulator screen_on_usage = new UsageTimeAccumulator();

			// Forced samples closer than this many milliseconds to the previous record are not
			// treated as forced. A negative interval gives 0, which disables the check.
			int sample_force = 1100 * GraphHelper.getMaMonitoringInterval(activity);
			if (sample_force < 0) {
				sample_force = 0;
			}

			long usage = 0;
			long usage2 = 0;
			int level2_start = last_level2;
			int previous_error = 0;
			int current_error = 0;
			// -1 matches no real status, so the first processed record takes the end-of-cycle
			// branch. That stores nothing, since no level has changed yet, but sets the cycle
			// start points.
			byte current_status = -1;
			int last_level = battery_start;

        	for (int index = cycle_start_offset; index < size; ++index) {
            	if (backgroundTask.isCancelled()) {
            		cycleDatabase.close();
            		batteryDao.close();
            		return;
            	}
            	BatteryRecord r0 = batteryRecords.get(index);
                if (r0.voltage != 0) {
                    if (max_voltage < r0.voltage)
                        max_voltage = r0.voltage;
                    if (min_voltage > r0.voltage)
                        min_voltage = r0.voltage;
                }
                // ts is the newest stored cycle. Older records still widen the voltage range above
                // but are not replayed, so cycles already in the table are not inserted again.
                if (r0.date != null && r0.date.getTime() < ts) {
                    // already covered by stored cycles
            		continue;
            	}

            	// compute timing metrics
            	screen_off_usage.addSample(r0, false);
            	screen_on_usage.addSample(r0, true);

                int level = r0.level;
                if (max_end < level)
                    max_end = level;
                if (min_start > level && level >= 0)
                    min_start = level;

                int level2 = r0.level2;
                if (max_level2 < level2)
                    max_level2 = level2;
                if (min_level2 > level2 && level2 >= 0)
                    min_level2 = level2;

                int current = r0.current;
                int current2 = r0.current2;
                int current_voltage = r0.voltage;
                if (batteryStats.estimateCurrent || batteryStats.currentSensor == null) {
                    // Current is derived from the rate when estimation is enabled or there is no
                    // sensor: a rate of 250 with capacity 3000 gives 75.
                    current = (r0.rate * batteryStats.capacity) / 10000;
                    current2 = (r0.rate2 * batteryStats.capacity2) / 10000;
                }

                int new_sum = current + current2;
                byte status = r0.status;

                boolean force_sample = r0.forceSample || (r0.levelEvent && Math.abs(level - last_level) > 1);
                // do timing check
                if (force_sample && sample_force != 0 && r0.date.getTime() - previous.date.getTime() < sample_force) {
                    force_sample = false;
                }

                boolean force_full_discharge = false;
                if (!force_sample) {
                	// full battery now drawing current
                	force_full_discharge = current_status != 0 && status != 0 && last_level == 100 && new_sum < 0;
                }

                if (current_status == status && !force_sample && !force_full_discharge) {
                	// restart the cycle on a forced sample
                	if ((r0.forceSample || r0.levelEvent && Math.abs(level - last_level) > 1)
                			&& (r0.forceSample || sample_force == 0 || r0.date.getTime() - previous.date.getTime() > sample_force)) {
                		usage = 0;
                		usage2 = 0;
                		battery_start = last_level;
					}
                } else if (current_status != 0) {
					// end of a charge or discharge cycle
					int level_change = last_level - battery_start;
					// && binds tighter than ||, so a cycle is kept only when the primary level
					// rose, or when the second level rose and the device reports one.
					if (level_change > 0 || last_level2 - level2_start > 0 && batteryStats.hasSecondLevel) {
						long duration = usage / 3600;
						long duration2 = usage2 / 3600;
						long mah;
						long mah2;
						int level2_change = last_level2 - level2_start;
						// The -100 guard keeps (current_error + 100) from being zero. With error
						// -20 the example becomes 1000×10000/(25×80) = 5000, dividing by the
						// charger's effective share.
						if (current_error != 0 && current_error != -100) {
							// correct with the estimated charger error
							mah = level_change != 0 ? duration * 100 * 100 / (level_change * (current_error + 100)) : 0;
							mah2 = level2_change == 0 ? 0 : duration2 * 100 * 100 / (level2_change * (current_error + 100));
						} else {
							mah = level_change != 0 ? duration * 100 / level_change : 0;
							mah2 = level2_change == 0 ? 0 : duration2 * 100 / level2_change;
						}
						// A forced sample closes the cycle without storing it.
						if ((mah > 0 || mah2 > 0) && !force_sample) {
							CycleRecord cycle = new CycleRecord();
							cycle.start = battery_start;
							if (mah > 0) {
								cycle.mAh = (int) mah;
							}
							cycle.end = last_level;
							cycle.timestamp = r0.date;
							cycle.error = current_error;
							cycle.errorType = current_status;

							if (mah2 > 0) {
								cycle.mAh2 = (int) mah2;
							}
							cycle.start2 = level2_start;
							cycle.end2 = last_level2;

                            // A cycle whose primary level did not move is not stored.
                            if (battery_start != last_level) { // no need to store non-cycles
                                // Inserting at 0 keeps the list newest-first, matching the ts DESC
                                // load.
                                currentCycles.add(0, cycle);

                                ContentValues values = new ContentValues();
                                values.put("mAh", cycle.mAh);
                                values.put("start", cycle.start);
                                values.put("end", cycle.end);
                                values.put("mAh2", cycle.mAh2);
                                values.put("start2", cycle.start2);
                                values.put("end2", cycle.end2);
                                values.put("error", cycle.error);
                                values.put("error_type", (int) cycle.errorType);
                                values.put("ts", cycle.timestamp.getTime());

                                // insert returns the new row id, or -1 on failure, cast to int.
                                cycle.id = (int) cycleDatabase.getDatabase().insert("cycles", null, values);
                            }
						}
					}

					// start storing data from here => new cycle
					level2_start = last_level2;
					battery_start = last_level;
					usage = 0;
					usage2 = 0;
					previous_error = 0;
					current_error = 0;
                } else if (current_status != status) {
                	// leaving idle status => new cycle
                	battery_start = last_level;
                	level2_start = last_level2;
                }

                if (status != 0) {
                    if (batteryStats.estimateCurrent && last_level != level) {
                        int measured_error;

                        // The charger error is re-estimated only below 50% and when neither sample
                        // is flagged ignoreError. A zero current is skipped too. Otherwise the
                        // previous error is reused.
                        if (level < 50 && !previous.ignoreError && !r0.ignoreError && new_sum != 0) {
							// estimate error from charger limits
							if (status == BatteryManager.BATTERY_PLUGGED_USB && new_sum * 100 < usb_max * 90 && usb_max != 0) {
								// Only below 90% of the USB limit. Drawing 300 against a 500 limit
								// gives 300×100/500 - 100 = -40.
								measured_error = new_sum * 100 / usb_max - 100;
								// While previous_error is negative, current_error is raised to a
								// higher measured_error and previous_error follows it up. A lower
								// reading changes neither.
								if (previous_error < 0) {
									if (-current_error > -measured_error) {
										current_error = measured_error;
									}
									if (-current_error <= -previous_error) {
										previous_error = current_error;
									}
								} else {
									previous_error = current_error;
								}
								current_error = previous_error;
							}
							else if ((status == BatteryManager.BATTERY_PLUGGED_AC || status == BatteryManager.BATTERY_PLUGGED_WIRELESS)
									&& new_sum * 100 < input_ac_current * 90 && input_ac_current != 0) {
								measured_error = -100 + new_sum * 100 / input_ac_current;
								if (previous_error < 0) {
									if (-current_error > -measured_error) {
										current_error = measured_error;
									}
									if (-current_error <= -previous_error) {
										previous_error = current_error;
									}
								} else {
									previous_error = current_error;
								}
								current_error = previous_error;
							} else {
								measured_error = 0;
							}
                        } else {
                            measured_error = previous_error;
                        }

                        // correct for usb charge level errors
                        if (status == BatteryManager.BATTERY_PLUGGED_USB && current_voltage != 0 && usb_max != 0) {
                            // Limit current scaled by 5000 over the battery voltage. 500 at 4000
                            // gives 625; a sum of 800 then gives error 100 - 62500/800 = 22.
                            int max_device = usb_max * 5000 / current_voltage;
                            if (new_sum > max_device) {
                                previous_error = 100 - max_device * 100 / new_sum;
                                if (measured_error > 0) {
                                    if (current_error < previous_error) {
                                        current_error = previous_error;
                                    }
                                    if (current_error < measured_error) {
                                        current_error = measured_error;
                                    }
                                }
                            } else {
                                previous_error = 0;
                            }
                        }
                        // correct for AC charger levels errors
                        else if (status == BatteryManager.BATTERY_PLUGGED_AC) {
                            // Charger current times voltage, divided by the battery voltage. 2000
                            // and 5000 at 4000 give 2500.
                            int max_charger = input_ac_current * input_ac_voltage;
                            if (max_charger != 0 && current_voltage != 0) {
                                int max_device = max_charger / current_voltage;
                                if (new_sum > max_device && input_ac_current != 0) {
                                    previous_error = 100 - max_device * 100 / new_sum;
                                    if (measured_error > 0) {
                                        if (current_error < previous_error) {
                                            current_error = previous_error;
                                        }
                                        if (current_error < measured_error) {
                                            current_error = measured_error;
                                        }
                                    }
                                } else {
                                    previous_error = 0;
                                }
                            } else {
                                previous_error = 0;
                            }
                        } else {
                            previous_error = 0;
                        }
                    }

                    // Adds elapsed milliseconds times current, divided by 1000, so usage is
                    // current × seconds. It uses the current of the newer record for the whole
                    // interval.
                    usage = (r0.date.getTime() - previous.date.getTime()) * (long) current / 1000 + usage;
                    usage2 = (r0.date.getTime() - previous.date.getTime()) * current2 / 1000 + usage2;
                } else {
                    // While unplugged, nothing accumulates, so only plugged intervals form a
                    // cycle.
                    usage = 0;
                    usage2 = 0;
                }

                last_level = level;
                last_level2 = level2;
                previous = r0;
                current_status = status;
			}

			screen_off_usage.computeAverages();
			screen_on_usage.computeAverages();
			// Only non-zero averages overwrite the stored drain figures, so a window without
			// matching samples keeps the previous values.
			if (screen_off_usage.drainRate != 0) {
				listItem.offDrainRate = screen_off_usage.drainRate;
			}
			if (screen_off_usage.drainCurrent != 0) {
				listItem.offDrainCurrent = screen_off_usage.drainCurrent;
			}
			if (screen_off_usage.drainRate2 != 0) {
				listItem.offDrainRate2 = screen_off_usage.drainRate2;
			}
			if (screen_off_usage.drainCurrent2 != 0) {
				listItem.offDrainCurrent2 = screen_off_usage.drainCurrent2;
			}
			if (screen_on_usage.drainRate != 0) {
				listItem.onDrainRate = screen_on_usage.drainRate;
			}
			if (screen_on_usage.drainCurrent != 0) {
				listItem.onDrainCurrent = screen_on_usage.drainCurrent;
			}
			if (screen_on_usage.drainRate2 != 0) {
				listItem.onDrainRate2 = screen_on_usage.drainRate2;
			}
			if (screen_on_usage.drainCurrent2 != 0) {
				listItem.onDrainCurrent2 = screen_on_usage.drainCurrent2;
			}
		}

        cycleDatabase.close();

        // 100000 is the "no voltage seen" start value; it is stored as 0.
        if (min_voltage == 100000) min_voltage = 0;

        // average capacity of cycles spanning more than 29%
        long total_mah = 0;
        int total_mah_n = 0;
        long total_mah2 = 0;
        int total_mah2_n = 0;
        for (CycleRecord cycle : currentCycles) {
            // Only cycles spanning at least 30 points count; with none, the capacity stored is 0.
            if (cycle.mAh > 0 && cycle.end - cycle.start > 29) {
                total_mah += cycle.mAh;
                total_mah_n++;
            }
            if (cycle.mAh2 > 0 && cycle.end2 - cycle.start2 > 29) {
                total_mah2 += cycle.mAh2;
                total_mah2_n++;
            }
        }
        if (total_mah_n != 0) {
            total_mah /= total_mah_n;
        }
        if (total_mah2_n != 0) {
            total_mah2 /= total_mah2_n;
        }

        // Accuracy is half the unseen level range plus 5, clamped to 0..100. Levels 20..100 give
        // 15. With no data, 100 - (0 - 100) = 200 gives 105, clamped to 100.
        int dyn_range = 100 - (max_end - min_start);
        int tmpMaxError = (dyn_range >> 1) + 5;

        if (tmpMaxError < 0) {
            tmpMaxError = 0;
        } else if (tmpMaxError > 100) {
            tmpMaxError = 100;
        }
        // 100 is written only when no accuracy was stored yet, so an earlier real estimate
        // survives an empty run.
        if (tmpMaxError != 100 || listItem.accuracy == 0) {
            listItem.accuracy = tmpMaxError;
        }
        listItem.mAh = (int) total_mah;
        listItem.mAh2 = (int) total_mah2;
        listItem.maxLevel = max_end;
        listItem.minLevel = min_start;
        listItem.maxLevel2 = max_level2;
        listItem.minLevel2 = min_level2;
        listItem.maxVoltage = max_voltage;
        listItem.minVoltage = min_voltage;
        // Replaces the mV bounds set from preferences with the observed voltage range.
        listItem.maxMv = max_voltage;
        listItem.minMv = min_voltage;
        listItem.estimation = GraphHelper.loadEstimation(activity, batteryStats.estimationKey, batteryStats.estimationMode);
        listItem.capacity = batteryStats.capacity;
        listItem.capacity2 = batteryStats.capacity2;
        listItem.flags = GraphHelper.isPercentMv(activity) ? 1 : 0;
        if (batteryDao.update2(listItem)) {
            activity.notifyUpdate("batteries");
        }
        batteryDao.close();
    }

    /**
     * Utility method to create a ccc71_scale_view
     * @param context the context to use
     * @param attrs the set of attributes to use to initialize the view, may be null
     * @return a new ccc71_scale_view object
     */
    public static ccc71_scale_view createScaleView(Context context, AttributeSet attrs) {
        if (attrs != null)
            return new ccc71_scale_view(context, attrs);
        return new ccc71_scale_view(context);
    }

    /**
     * Set of titles for the graphs.
     */
    public static int[] graphTitles = new int[] {
			StringRes.graph_battery_level_title,
			StringRes.graph_battery_drain_title,
			StringRes.graph_battery_temperature_title,
            StringRes.graph_battery_voltage_title,
            StringRes.graph_battery_drainW_title,
            StringRes.graph_battery_phour_title,
    };

    /**
     * Round down an integer value to its two most significant digits
     * @param x the value to round
     * @return the rounded value
     */
    public static int roundDown(int x) {
        return roundValue(x, false);
    }

	/**
	 * Interpolate a value between non-0 values.
	 * First try to interpolate it, otherwise estimate it from the rate.
	 * If only one is non-0, use it.
	 * @param measure the general measure object
	 * @param v1 the first non-0 value to interpolate from
	 * @param v2 the obtained non-0 value to interpolate from
	 * @param still_charging the charging status
	 * @param latest_level the current level
	 * @param measure_level the new measured level
	 * @param sampleTime the timing of the new sample
	 * @return an interpolated value if possible
	 */
	public static int interpolateValue(BatteryEstimate measure, int v1, int v2, int still_charging, int latest_level, int measure_level, int sampleTime) {
		// If only one value is non-zero it is returned. When both are zero, or no weighted branch
		// applies, the result falls back to estimateFromRate.
		if (v1 == 0 || v2 == 0) {
			if (v1 != 0) return v1;
			if (v2 != 0) return v2;
		} else if (still_charging == 0 && measure.level >= latest_level) {
			// Weights v1 by latest_level and v2 by the remaining part of measure.level. A zero
			// measure.level skips to the rate estimate.
			if (measure.level != 0) return (v1 * latest_level + v2 * (measure.level - latest_level)) / measure.level;
		}
		else if (measure.level <= latest_level) {
			if (measure.level == 100) { if (latest_level != 100) return (v1 * (100-latest_level) + v2 * (latest_level - measure.level)) / (100-latest_level); }
			else return (v1 * (100-latest_level) + v2 * (latest_level - measure.level)) / (100-measure.level);
		}

		return estimateFromRate(still_charging, latest_level, measure_level, sampleTime);
	}

	/**
	 * Get a time to target level based on current status, based on simple electricity model
	 * @param measure the measure object to use for remaining time to reference level
	 * @param still_charging the current status
	 * @param target_percent the target level
	 * @return the time in seconds, or 0 if no estimate could be generated
	 */
	public static int getTimeToLevel(BatteryEstimate measure, int still_charging, int target_percent) {
		if (measure != null) {
			float ua;
			int time;
			// Cases 1, 2 and 4 follow the BatteryManager plug values for AC, USB and wireless.
			// Anything else is treated as discharging.
			switch (still_charging) {
				case 1: // AC
					ua = measure.acRate;
					if (ua == 0) {
						return 0;
					}
					// Seconds = 3600 × remaining percent / rate, so a rate of 50 and target 80
					// gives 72000/50 = 1440. A zero rate gives 0.
					time = 3600 * (100 - target_percent);
					return (int) (((float)time) / ua);
				case 2: // USB
					ua = measure.usbRate;
					if (ua == 0) {
						return 0;
					}
					time = 3600 * (100 - target_percent);
					return (int) (((float)time) / ua);
				case 4:
					ua = measure.wirelessRate;
					if (ua == 0) {
						return 0;
					}
					time = 3600 * (100 - target_percent);
					return (int) (((float)time) / ua);
				default:
					ua = measure.dischargeRate;
					if (ua == 0) {
						return 0;
					}
					time = 3600 * target_percent;
					return (int) (((float)time) / ua);
			}
		}
		return 0;
	}

	/**
	 * Compute the remaining time left, based on discharge rate and target level
	 * @param measure the starting point for measure as well as mV range
	 * @param still_charging the type of discharge
	 * @param target_level the level we want to reach
	 * @return the remaining time in seconds
	 */
	public static int getTimeEstimate(BatteryEstimate measure, int still_charging, int target_level) {
		long now = Strings.currentTime();
		// Seconds since the sample; a clock behind the sample gives 0.
		now = (now - measure.timestamp) / 1000;
		if (now <= 0) {
			return 0;
		}

		switch (still_charging) {
			case BatteryManager.BATTERY_PLUGGED_AC:
			case BatteryManager.BATTERY_PLUGGED_USB:
			case BatteryManager.BATTERY_PLUGGED_WIRELESS:
				// charging: level must still rise to the target
				long remaining_chg = target_level - measure.level;
				if (remaining_chg <= 0) {
					return 0;
				}
				// Linear extrapolation. 600 s at level 50 towards target 80 gives 600×20/30 = 400.
				remaining_chg = now * (100 - target_level) / remaining_chg;
				return (int) remaining_chg;
			default:
				// discharging: level must still drop to the target
				long remaining_dis = measure.level - target_level;
				if (remaining_dis <= 0) {
					return 0;
				}
				remaining_dis = now * target_level / remaining_dis;
				return (int) remaining_dis;
		}
	}

	/**
	 * Estimate a remaining time (if possible)
	 * @param still_charging the charging state
	 * @param latest_level the base percent
	 * @param target_mV the target mV
	 * @param drate the discharge rate in mA
	 * @return the estimation in seconds, or 0 if failed.
	 */
	public static int estimateFromRate(int still_charging, int latest_level, int target_mV, int drate) {
		switch (still_charging) {
			case BatteryManager.BATTERY_PLUGGED_AC:
			case BatteryManager.BATTERY_PLUGGED_USB:
			case BatteryManager.BATTERY_PLUGGED_WIRELESS:
				// Charging needs a positive rate and discharging a negative one. The -36 makes the
				// result positive; a zero or wrong-signed rate logs and returns 0.
				if (drate > 0) {
					return (int)((float)(100 - latest_level) * target_mV / drate * 36f);
				}
				break;
			default:
				if (drate < 0) {
					return (int)((float)latest_level * target_mV / drate * -36f);
				}
		}

		Log.w("3c.app.bm", "Failed reading RT estimate with " + still_charging);
		return 0;
	}

	/**
	 * Round a value to its two most significant digits
	 * @param v the value to round
	 * @param up true to round up, false to round down
	 * @return the rounded value
	 */
	public static int roundValue(int v, boolean up) {
        int negative = 0;
        // Rounding works on the magnitude, so rounding down a negative value moves it toward zero.
        if (v < 0) {
            negative = 1;
            v = -v;
        }
        int vz;
        // vz ends at the first power of ten above v. Dividing by 100 keeps two digits: 12345 gives
        // 12000 down and 13000 up. Values under 100 are unchanged.
        for (vz = 10; v / vz > 0; vz *= 10) {
        }
        vz /= 100;
        if (vz == 0) vz = 1;
        int i = v / vz;

        if (i * vz != v) { // mask end
            if (up) ++i; //round up
            v = i * vz;
        }

        if (negative != 0) {
            v = -v;
        }

        return v;
    }

	/**
	 * Round to the closest upper value with the same order of magnitude
	 * @param v the value to round up
	 * @return the rounded value
	 */
	public static int roundUp(int v) {
        return roundValue(v, true);
    }

	/**
	 * Utility method to get a text description for a given health code, in case we cannot get a system one
	 * @param context the context to use to get the strings
	 * @param health the health code to get the description for
	 * @return a description
	 */
	public static String getHealthText(Context context, int health) {
        int healthId;
        switch (health) {
            // An unknown health code reads as good; codes outside this list read as unknown.
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthId = StringRes.battery_health_good;
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthId = StringRes.battery_health_overheat;
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthId = StringRes.battery_health_dead;
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthId = StringRes.battery_health_over_voltage;
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthId = StringRes.battery_health_unspecified;
                break;
            default:
                healthId = StringRes.text_unknown;
        }

        return context.getString(healthId);
    }

	/**
	 * Returns the current system battery manager or a hidden constructor for it
	 * @return a battery manager
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static BatteryManager getBatteryManager() {
    	final BatteryManager batteryManager;
		Context context = lib3c_2.getAppContext();
		batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
		if (batteryManager != null) {
			return batteryManager;
		}
		// fall back to the hidden constructor
		try {
			Constructor<BatteryManager> m = BatteryManager.class.getDeclaredConstructor();
			m.setAccessible(true);
			return m.newInstance();
		} catch (Exception e) {
			// ignore
		}
		return null;
	}

	/**
	 * Get the boot time.
	 * @return a Date object holding the timestamp of boot time.
	 */
	public static Date getBootTime() {
		final long ts = SystemClock.elapsedRealtime();
		Calendar calendar = Calendar.getInstance();
		// Subtracts whole seconds of uptime from the current time, so the result is precise to a
		// second.
		calendar.add(Calendar.SECOND, (int) -(ts / 1000));
		return calendar.getTime();
	}

	/**
	 * Update the sample level, temperature and timestamp, then store them if the level is set
     * @param context the current context
	 * @param measure the object to update
	 * @param level the current battey level
	 * @param temp the current battery temperature
	 */
	public static BatteryEstimate updateSample(Context context, BatteryEstimate measure, int level, int temp) {
		if (measure == null) {
			measure = new BatteryEstimate();
		}
		measure.timestamp = Strings.currentTime();
		measure.level = level;
		measure.temperature = temp;
        // The sample is updated even at level 0, but only stored for non-zero levels.
        if (level != 0) // do not store empty levels
            GraphHelper.setDataEstimation(context, measure);
		return measure;
	}

	/**
	 * Save battery stats
     *
	 * @param context the current context
	 * @param batteryStats stats to save
	 * @param item the DB item to save stats in
	 */
	public static void saveStats(Context context, BatteryStatsSnapshot batteryStats, ListItem item) {
		item.estimation = GraphHelper.loadEstimation(context, batteryStats.estimationKey, batteryStats.estimationMode);
		item.bootDate = getBootTime();
		// The start date always mirrors the reset date.
		item.startDate = item.resetDate;
		item.capacity = batteryStats.capacity;
		item.flags = GraphHelper.isPercentMv(context) ? 1 : 0;
		BatteryDao dao = new BatteryDao(context);
		dao.update2(item);
		dao.close();
	}
}
