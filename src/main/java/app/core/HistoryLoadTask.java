/*
 * Builds the rows of the battery history list on a background thread and hands them to the view.
 * In full-history mode every non-null stored entry becomes its own row. Otherwise consecutive
 * entries with the same percent and secondary level are merged into one summary row that carries
 * averaged voltage and temperature, a %/h rate and a mean current. In both modes a marker row goes
 * in where a marker falls between two entries, and a missing-data row goes before a restart entry
 * that follows a long gap with a level jump. onPostExecute then rebuilds the adapter over these
 * rows and may notify the view's missing-data listener.
 */
package app.core;

import android.util.Log;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Date;

import lib3c.app.battery.widgets.ccc71_history_view;

public final class HistoryLoadTask extends AsyncTaskBase<Void, Void, Void> {
	public final         Date             startDate;
	public final int              windowSize;
	public final         ccc71_history_view historyView;
	/**
	 * Set only when a gap newer than the one saved under the missing_data preference is found;
	 * onPostExecute reads it.
	 */
	public        boolean          missingDataFound = false;
	// The list this load fills: the view's rows when it was started (a later load gives the view a new one).
	public final         ArrayList        entries;

	public HistoryLoadTask(ccc71_history_view historyView, int windowSize, Date startDate) {
		super();
		this.historyView = historyView;
		this.windowSize = windowSize;
		this.startDate = startDate;
		this.entries = historyView.entries;
	}

	@Override
	public Void doInBackground(Void... arrayvoid) {
		// Holds this task's monitor for the whole build.
		synchronized (this) {
			try {
				// Copies the view's data, so the size read below stays fixed during the loop.
				ArrayList<HistoryEntry> data = new ArrayList<HistoryEntry>(ccc71_history_view.getData(historyView));

				int      prevLevel   = 0;
				int      prevPercent = 0;
				HistoryEntry result;

				// The first entry, or the second if the first is null, or a bare row dated now if
				// both are null, seeds the first summary row and the previous date that markers
				// are compared against.
				HistoryEntry prev = data.get(0);
				Date prevDate;
				if (prev == null) {
					if (data.size() > 1) {
						prev = data.get(1);
					}
					if (prev == null) {
						prev = new HistoryEntry(new Date(), 0);
					}
				}
				prevDate = prev.date;

				// duration sums milliseconds across the open group; counter counts the group's
				// samples including the seed row, so it starts at 1.
				long     duration    = 0;
				int      counter     = 1;
				result = new HistoryEntry(prevDate, 0);

				result.percent = prev.percent;
				result.percent2 = prev.percent2;
				result.rate = prev.rate;
				result.percentHour2 = prev.percentHour2;
				result.temp = prev.temp;
				result.mv = prev.mv;
				result.maHour2 = prev.maHour2;
				result.ma = prev.ma;

				int lastMarkerIndex = 0;
				int i = 0, len = data.size();

				// Save the last used marker: if we have too little sample after it,
				// we continue to list it for the remainder of the time
				BatteryRecord lastUsedMarker = null;
				while (i < len) {
					HistoryEntry cur     = data.get(i);
					Date         curDate;
					// Null entries are skipped and leave the previous date and levels unchanged.
					if (cur == null) {
						i++;
						continue;
					}

					if (historyView.markers != null && historyView.markers.length != 0) {
						// At most one marker is shown per entry: the first one whose position is
						// after the previous entry's time and not after this entry's. With the
						// previous entry at 1000 ms and the current one at 5000 ms, a marker at
						// 5000 is shown here, while one at 1000 was due at the earlier entry.
						for (BatteryRecord marker : historyView.markers) {
							if (marker == null || (cur.date == null || (marker.position <= prevDate.getTime())))
								continue;
							if (marker.position > cur.date.getTime())
								continue;
							ccc71_history_view.addEntries(historyView, entries, cur.date, marker, true);
							lastUsedMarker = marker;
							lastMarkerIndex = i;
							break;
						}
					}

					// Full history: each entry becomes its own row, preceded by a missing-data row
					// when needed.
					if (ccc71_history_view.isFullHistory(historyView)) {
						// A missing-data row needs three things: a gap flag (or maybe-gap past the
						// second entry), elapsed seconds above the view's chartWidth, and a change of
						// more than 1 in percent or level.
						if (((cur.restarted && i > 0) || (cur.resumed && prevDate != null && i > 1)) && data.get(i - 1) != null) {
							HistoryEntry pre = data.get(i - 1);
							HistoryEntry post = new HistoryEntry(cur.date, 0);
							// dt is the gap in seconds to the stored entry just before this one.
							long dt = (cur.date.getTime() - pre.date.getTime()) / 1000;
							if (dt > historyView.chartWidth) {
								if ((Math.abs(prevPercent - cur.percent) > 1) || (Math.abs(prevLevel - cur.percent2) > 1)) {
									post.text = historyView.getContext().getString(R.string.text_missing_battery_data) + ' ' + FormatUtils.formatDuration(dt) + "|-4505536";
									// check if it is the first time we find this missing battery data
									long prevMissingData = DisplayUtil.getPrefs().getLong("missing_data", 0);
									// Only a gap later than the saved timestamp counts as new;
									// saving it keeps later loads from flagging the same gap
									// again.
									if (cur.date.getTime() > prevMissingData) {
										PrefsEditor editor = DisplayUtil.getEditor();
										editor.putLong("missing_data", cur.date.getTime());
										DisplayUtil.saveEditor(editor);
										Log.w("3c.app.battery", "Found new battery missing data");
										missingDataFound = true;
									}
									entries.add(post);
								}
							}
						}
						entries.add(cur);
					}
					else {
						/*
						* We merge data from the same start and actual battery level
						 */
						if ((prevPercent == cur.percent) && (prevLevel == cur.percent2)) {
							// Same level as the previous sample: this sample's time and weighted
							// values are added to the open summary row, which is not emitted yet.
							long part_duration = cur.date.getTime() - prevDate.getTime();
							duration += part_duration;
							// Current is weighted by the sample's span in seconds (mA·s), so
							// dividing by the total seconds later gives a time-weighted mean. For
							// example, 300 mA over 60 s plus 100 mA over 120 s gives 30000 mA·s
							// over 180 s, which is 166 mA.
							result.ma += (cur.ma * part_duration) / 1000;
							result.maHour2 += (cur.maHour2 * part_duration) / 1000;
							result.rate += cur.rate;
							result.percentHour2 += cur.percentHour2;
							result.temp += cur.temp;
							result.mv += cur.mv;
							// topActive and bottomActive record that showTop or status changed
							// somewhere inside the group.
							if (result.showTop != cur.showTop)
								result.topActive = true;
							result.showTop = cur.showTop;
							if (result.status != cur.status)
								result.bottomActive = true;
							result.status = cur.status;
							counter++;
						}
						else {
							// The level changed, so this sample closes the group. It is first
							// preceded by a missing-data row if needed, then folded in like a
							// same-level sample before averages are taken.
							if (((cur.restarted && i > 0) || (cur.resumed && prevDate != null && i > 1)) && data.get(i - 1) != null) {
								HistoryEntry pre = data.get(i - 1);
								HistoryEntry post = new HistoryEntry(cur.date, 0);
								long dt = (cur.date.getTime() - pre.date.getTime()) / 1000;
								if (dt > historyView.chartWidth) {
									if ((Math.abs(prevPercent - cur.percent) > 1) || (Math.abs(prevLevel - cur.percent2) > 1)) {
										post.text = historyView.getContext().getString(R.string.text_missing_battery_data) + ' ' + FormatUtils.formatDuration(dt) + "|-4505536";
										// check if it is the first time we find this missing battery data
										long prevMissingData = DisplayUtil.getPrefs().getLong("missing_data", 0);
										if (cur.date.getTime() > prevMissingData) {
											PrefsEditor editor = DisplayUtil.getEditor();
											editor.putLong("missing_data", cur.date.getTime());
											DisplayUtil.saveEditor(editor);
											Log.w("3c.app.battery", "Found new battery missing data");
											missingDataFound = true;
										}
										entries.add(post);
									}
								}
							}

							/*
							* Last of this sample level, we compute average's values and we save it
							* Then we start from scratch with this level
							 */
							long part_duration = cur.date.getTime() - prevDate.getTime();
							duration += part_duration;
							result.ma += (cur.ma * part_duration) / 1000;
							result.maHour2 += (cur.maHour2 * part_duration) / 1000;
							result.rate += cur.rate;
							result.percentHour2 += cur.percentHour2;
							result.temp += cur.temp;
							result.mv += cur.mv;
							if (result.showTop != cur.showTop)
								result.topActive = true;
							result.showTop = cur.showTop;
							if (result.status != cur.status)
								result.bottomActive = true;
							result.status = cur.status;
							counter++;
							if (counter != 0) {
								result.date = cur.date;
								// Averages over every sample of the group including the seed: a
								// seed of 4000 mV plus 3990, 3980 and a closing 3970 gives 15940 /
								// 4 = 3985. Temperature is cut to two decimals.
								result.mv = result.mv / counter;
								result.temp = (((int) ((result.temp * 100.0f) / counter)) / 100.0f);
								if (duration / 1000 != 0) {
									// duration is now in seconds
									duration /= 1000;
									// Rate is in %/h x100, from the level change over the group's
									// seconds: a drop from 50 to 49 over 1800 s gives 360000 * -1
									// / 1800 = -200, that is -2.00 %/h.
									result.rate = (int) ((360000.0 * (cur.percent - prevPercent)) / duration);
									result.percentHour2 = (int) ((360000.0 * (cur.percent2 - prevLevel)) / duration);
									result.ma = (int) (result.ma / duration);
									result.maHour2 = (int) (result.maHour2 / duration);
								}
								else {
									// Under one second of span, the summed per-sample rates are
									// divided by 1000 instead, and the case is logged.
									result.rate = result.rate / 1000;
									result.percentHour2 = result.percentHour2 / 1000;
									Log.e("3c.app.battery", "No duration (count: " + counter + ") for percent " + cur.percent + " from " + prevPercent + " => " + result.rate + " @ " + cur.date);
								}
								result.percent = cur.percent;
								result.percent2 = cur.percent2;
								result.status = cur.status;
								result.showTop = cur.showTop;
								result.text = cur.text;
							}
							else {
								Log.e("3c.app.battery", "No summary for percent " + cur.percent + " from " + prevPercent + " => " + cur.rate + " @ " + cur.date);
								result = cur;
							}

							// Above 10000 (100 %/h) the row is still added; only a warning is
							// logged.
							if (result.rate > 10000) {
								Log.w("3c.app.battery", "%/h " + result.rate + " using " + prevPercent + " => " + cur.percent + " duration " + duration + " @ " + cur.date);
							}
							entries.add(result);

							// A new summary row starts from this sample: its rate, temperature and
							// voltage become the seed values, and the current sums start at zero.
							prevDate = cur.date;
							prevLevel = cur.percent2;
							prevPercent = cur.percent;
							result = new HistoryEntry(cur.date, 0);
							result.status = cur.status;
							result.showTop = cur.showTop;
							result.ma = 0;
							result.maHour2 = 0;
							result.rate = cur.rate;
							result.percentHour2 = cur.percentHour2;
							result.temp = cur.temp;
							result.mv = cur.mv;
							duration = 0;
							counter = 1;
						}
					}
					// The previous values follow each non-null sample, so the next sample is
					// compared with this one whether it was merged or closed a group.
					curDate = cur.date;
					if (curDate == null) curDate = prevDate;
					prevDate = curDate;
					prevPercent = cur.percent;
					prevLevel = cur.percent2;
					i++;
				}

				// Now check when the last marker was used. If too far from now, add it a last time
				if (lastUsedMarker != null) {
					// windowSize is compared with the data index of the entry that got the marker.
					// With a window of 100, a marker at index 85 is added again at startDate (100
					// - 85 = 15), while one at index 95 is not.
					if (((windowSize) - lastMarkerIndex) > 10) {
						ccc71_history_view.addEntries(historyView, entries, startDate, lastUsedMarker, false);
					}
				}
			} catch (Exception e) {
				// Any exception, including the one from an empty data list at data.get(0), ends
				// the build with only the rows added so far.
				Log.e("3c.app.battery", "Failed to set history data", e);
			}
		}
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		ccc71_history_view lv = historyView;
		// The view drops its rows (entries null) when it is given a text meanwhile
		Log.w("3c.app.battery", "history_fragment - setting adapter with " + (lv.entries != null ? lv.entries.size() : 0) + " records (scroll state: " + lv.scrollState + ")!");
		// save current position
		int currentPos = lv.getFirstVisiblePosition();
		Log.w("3c.app.battery", "history_fragment - current selection: " + currentPos);
		// set data
		lv.setAdapter(new HistoryAdapter(historyView, lv.showMA, lv.unitMilli));
		lv.invalidate();
		// restore current position
		lv.setSelection(currentPos);
		Log.w("3c.app.battery", "history_fragment - set selection: " + currentPos);

		// loaded lets the listener fire at most once per view, and only when this load found a gap
		// newer than the saved one.
		if (missingDataFound && (lv.missingDataListener != null) && !lv.loaded) {
			lv.loaded = true;
			lv.missingDataListener.onMissingData();
		}
	}
}
