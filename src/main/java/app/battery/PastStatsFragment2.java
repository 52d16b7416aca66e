/*
 * Displays past battery usage statistics in one of three modes held in statsSince: 0, 2, or -1,
 * which measures against a stored reference snapshot. The chosen drop-down position is kept in the
 * "ui.stats.since" preference. setStandardView builds the layout and syncs the drop-down and reset
 * icon with that preference, and reloadStats clears the table and starts a BatteryStatsTask. The
 * reset button and the drop-down copy currentStats into referenceStats, and saveStats writes it to
 * stats.refs in the app data directory or deletes that file. onShow and refresh reload at most
 * once per 60000 of currentTime, tracked in lastUpdate.
 */
package app.battery;

import android.app.usage.UsageStats;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TableRow;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import ccc71.bmw.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import lib3c.battery.utils.ccc71_bs_wl;
import lib3c.ui.install_helper.lib3c_install_helper;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_expandable_list_view;

public class PastStatsFragment2 extends BaseFragment2 implements Tag, View.OnClickListener, AdapterView.OnItemLongClickListener, DropDownSelectListener
{
	public static final int ZERO_VALUE = 0;

	/**
	 * Snapshot that stats are measured against when statsSince is -1; null means no reference, and
	 * saveStats then deletes the stored file.
	 */
	public StatsReference referenceStats;
	/**
	 * Latest snapshot, created in onShow; setting a reference points referenceStats at this same
	 * object.
	 */
	public StatsReference currentStats;
	/**
	 * Time of the last throttled reload; setting it to 0 makes the next onShow or refresh reload
	 * regardless of the 60000 window.
	 */
	public long lastUpdate;
	
	public int statsSince = 0; // selected stats mode
	public int defaultSince = 1;
	
	/**
	 * When null, drop-down position 1 falls through to reference mode, and battery_consumed stays
	 * hidden.
	 */
	public BatteryEstimate statsProvider;
	
	public double scale = 1.0;
	public TableRow.LayoutParams buttonParams;
	public int columnWidth;
	/**
	 * These params are final, so setStandardView changes their margins and gravity in place each
	 * time it runs instead of replacing them.
	 */
	public final LinearLayout.LayoutParams significantMarginLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	public final LinearLayout.LayoutParams insignificantMarginLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	public final LinearLayout.LayoutParams weightLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
	public final LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	/**
	 * Folds app_stats into stats in place. Each entry's name is cut at the first '/', or becomes
	 * "unknown-uid-<uid>" when null. The entry then merges into the first existing entry with the
	 * same uid or the same trimmed name, or else is appended. For example, "com.foo/svc" with uid
	 * 10050 becomes "com.foo" and merges into an entry with uid 10050. Appended entries are the
	 * same objects as in app_stats, and later app_stats entries can merge into them.
	 */
	public static void
	mergeByUid(PastStatsFragment2 fragment, ArrayList<ccc71_bs_wl> stats, ArrayList<ccc71_bs_wl> app_stats) {
		for (int __s = 0; __s < app_stats.size(); __s++) {
			ccc71_bs_wl app_stat = app_stats.get(__s);
			
			// merge stats by UID
			String name = app_stat.name;
			if (name != null) {
				int pos = name.indexOf('/');
				if (pos != -1)
					name = name.substring(0, pos);
			} else {
				name = "unknown-uid-"+app_stat.uid;
			}
			// Written back so the name test below, and later entries that match against this one
			// once it is appended, compare the trimmed form.
			app_stat.name = name;
			
			boolean found = false;
			for (int __a = 0; __a < stats.size(); __a++) {
				if (app_stat.uid == stats.get(__a).uid || app_stat.name.equals(stats.get(__a).name)) {
					stats.get(__a).merge(app_stat);
					found = true;
					break;
				}
			}
			if (!found)
				stats.add(app_stat);
		}
	}

	/**
	 * Persists referenceStats, or deletes the file when it is null. Usage-stats data is written as
	 * version 1: 8 hex digits of version, 16 hex each for charged and realtime, then for each
	 * entry a hex-length-prefixed key and a hex-length-prefixed parcel. Other data is written as
	 * version 0 followed by the raw parcel. The method does nothing when no context is available,
	 * and write errors are only logged.
	 */
	public final void saveStats() {
		Context c = getSafeContext();
		if (c == null)
			return;
		
		c = c.getApplicationContext();
		
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		String path = c.getApplicationInfo().dataDir+"/stats.refs";
		if (referenceStats == null) {
			// The fresh Exception is logged only to capture the stack trace of whoever cleared the
			// reference.
			Log.v("3c.app.bm", "Deleting stats refs file: "+path, new Exception());
			new File(path).delete();
		} else {
			Log.v("3c.app.bm", "Saving stats refs file: "+path);
			Parcel p = null;
			if (referenceStats.isUsageStatsBased()) {
				try {
					fos = new FileOutputStream(path);
					bos = new BufferedOutputStream(fos, 8192);
					// format version
					bos.write(String.format("%08x", 1).getBytes());
					// charged + realtime
					bos.write(String.format("%016x", referenceStats.charged).getBytes());
					bos.write(String.format("%016x", referenceStats.realtime).getBytes());
					// Write all UsageStats in the map
					Iterator<String> stats = referenceStats.usageStats.keySet().iterator();
					while (stats.hasNext()) {
						String key = stats.next();
						UsageStats value = referenceStats.usageStats.get(key);
						// Each UsageStats goes into its own parcel. The 8-hex-digit length
						// prefixes let a reader split key and payload; a 12-byte key, for example,
						// is preceded by "0000000c".
						p = Parcel.obtain();
						value.writeToParcel(p, 0);
						byte[] bytes = p.marshall();
						byte[] name = key.getBytes();
						bos.write(String.format("%08x", name.length).getBytes());
						bos.write(name);
						bos.write(String.format("%08x", bytes.length).getBytes());
						bos.write(bytes);
						// Recycled and nulled here so the finally block does not recycle the same
						// parcel a second time.
						p.recycle();
						p = null;
					}
				} catch (Exception e) {
					Log.e("3c.stats", "Failed to save battery stats references", e);
				} finally {
					// Closing flushes the 8192-byte buffer; if that fails, the file is deleted.
					if (bos != null)
						try { bos.close(); } catch (IOException e) { Log.e("3c.stats", "Failed to save battery stats references", e); new File(path).delete(); }
					// p is non-null here only when an exception struck between obtain and recycle.
					if (p != null)
						p.recycle();
				}
			} else {
				// If loading still yields null, nothing is written and any existing file stays as
				// it was.
				if (referenceStats.batteryStats == null)
					referenceStats.loadStats();
				if (referenceStats.batteryStats != null) {
					byte[] bytes = null;
					try {
						// serialize the internal battery stats through reflection
						Method toParcelM = referenceStats.context.getClassLoader().loadClass("com.android.internal.os.BatteryStatsImpl").getMethod("writeToParcel", Parcel.class, int.class);
						p = Parcel.obtain();
						toParcelM.invoke(referenceStats.batteryStats, p, 0);
						// Marshalling finishes before the file is opened, so a reflection failure
						// leaves the previous file untouched.
						bytes = p.marshall();
						fos = new FileOutputStream(path);
						bos = new BufferedOutputStream(fos, 8192);
						// format version
						bos.write(String.format("%08x", 0).getBytes());
						// Version 0 has no length prefix; everything after the 8 version digits is
						// the parcel.
						bos.write(bytes);
					} catch (Exception e) {
						Log.e("3c.stats", "Failed to save battery stats references", e);
					} finally {
						if (bos != null)
							try { bos.close(); } catch (IOException e) { Log.e("3c.stats", "Failed to save battery stats references", e); new File(path).delete(); }
						if (p != null)
							p.recycle();
					}
				}
			}
		}
	}
	
	/**
	 * With a null inflater or container, which is the case on configuration change and activity
	 * results, the existing layout is reinflated; otherwise the layout is inflated into the
	 * container.
	 */
	public final void setStandardView(LayoutInflater inflater, ViewGroup container) {
		Log.w("3c.app.bm", "Setting standard view");

		if (inflater == null || container == null) {
			reinflateLayout(R.layout.at_past_stats);
		} else {
			inflateLayout(container, inflater, R.layout.at_past_stats);
		}
		
		// resize button
		final float s = this.getResources().getDisplayMetrics().density;
		// Button column is (6 + button size) times density; a button size of 40 at density 2.0
		// gives 92 pixels.
		columnWidth = (int) ((6.0f + PrefsUtil.getButtonSize()) * s);
		buttonParams = new TableRow.LayoutParams(columnWidth, columnWidth);
		int margin = (int) (3.0f * s);
		buttonParams.setMargins(margin, margin, margin, margin);
		buttonParams.gravity = Gravity.CENTER;
		
    	// The mask keeps only the size class, so undefined and small screens (values up to
    	// SIZE_SMALL) get the tighter 5/1/2 margins.
    	int scrType = getSafeContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    	boolean isSmallScreen = scrType <= Configuration.SCREENLAYOUT_SIZE_SMALL;
    	if (isSmallScreen) {
			margin = (int) (1.0f * s);
			marginParams.setMargins((int) (5.0f * s), margin, margin, margin);
			margin = (int) (2.0f * s);
			insignificantMarginLayout.setMargins(margin, 0, margin, 0);
		} else {
			margin = (int) (5.0f * s);
			marginParams.setMargins((int) (20.0f * s), margin, margin, margin);
			insignificantMarginLayout.setMargins(margin, 0, margin, 0);
		}
    	insignificantMarginLayout.gravity = Gravity.CENTER_VERTICAL;
		weightLayout.gravity = Gravity.CENTER_VERTICAL;		
		
		// These two margins are raw pixels, not scaled by density.
		significantMarginLayout.rightMargin = 5;
		significantMarginLayout.leftMargin = 0;

    	// The preference holds a drop-down position. It maps 0 to mode 0, 1 to 2 and 2 to -1; any
    	// other value leaves statsSince unchanged.
    	int since = PrefsUtil.getInt(0, "ui.stats.since");
		Log.v("3c.app.bm", "UI prefs UIPREFS_LAST_STATS_SINCE (run) = "+since);
    	switch(since) {
    	case 0:
    		statsSince = 0;
    		break;
    	case 1:
    		statsSince = 2;
    		break;
    	case 2:
    		statsSince = -1;
    		break;
		}

		final AppCompatImageButton resetButton = mainView.findViewById(R.id.button_reset);
    	if (resetButton != null) {
    		resetButton.setOnClickListener(this);
    		// The cancel icon shows while in reference mode, where a tap clears the reference;
    		// otherwise the accept icon shows, where a tap sets one.
    		if (statsSince == -1) {
	    		if (PrefsUtil.useLightIcons())
	    			resetButton.setImageResource(R.drawable.navigation_cancel_light);
	    		else
	    			resetButton.setImageResource(R.drawable.navigation_cancel);
    		} else {
    			if (PrefsUtil.useLightIcons())
	    			resetButton.setImageResource(R.drawable.ic_action_accept_light);
	    		else
	    			resetButton.setImageResource(R.drawable.ic_action_accept);
    		}
    	}
		
		final lib3c_drop_down statType = mainView.findViewById(R.id.stat_type);
		if (statType != null) {
			// The full list can restore any stored position; with the shorter list a stored 2 is
			// not applied to the drop-down.
			if (PrefsUtil.hasFullStats(getSafeContext())) {
				statType.setEntries(getResources().getStringArray(
					R.array.stats_types_entries_usage_full));
				statType.setSelected(since);
			} else {
				statType.setEntries(getResources().getStringArray(
					R.array.stats_types_entries_usage));
				if (since <= 1)
					statType.setSelected(since);
			}
			statType.setOnItemSelectedListener(this);
		}

		// The usage type drop-down is fixed at entry 1, disabled and hidden.
		final lib3c_drop_down usageType = mainView.findViewById(R.id.usage_type);
		if (usageType != null) {
			usageType.setEntries(getResources().getStringArray(
				R.array.usage_types_entries));
			usageType.setSelected(1);
			usageType.setEnabled(false);
			usageType.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides rows 2 to 5, the arrow, the chart and the usage drop-down. It then shows
	 * battery_consumed only when statsProvider exists and the stored position is 1. It returns
	 * early if row 1 or row 2 is missing, and any exception ends the update silently.
	 */
	public final void updateDetailVisibility() {
		try {
			View row1 = mainView.findViewById(R.id.stat_row_1);
			View row2 = mainView.findViewById(R.id.stat_row_2);
			View row3 = mainView.findViewById(R.id.stat_row_3);
			View row4 = mainView.findViewById(R.id.stat_row_4);
			View row5 = mainView.findViewById(R.id.stat_row_5);
			if ((row2 == null) || (row1 == null))
				return;
			
			AppCompatImageView up_down = mainView.findViewById(R.id.up_down_arrow1);
	
			lib3c_drop_down usageType = mainView.findViewById(R.id.usage_type);
			usageType.setVisibility(View.GONE);
			
			row2.setVisibility(View.GONE);
			row3.setVisibility(View.GONE);
			row4.setVisibility(View.GONE);
			row5.setVisibility(View.GONE);
			up_down.setVisibility(View.GONE);
			
			View circleChart = mainView.findViewById(R.id.circle_chart);
			circleChart.setVisibility(View.GONE);
			
			// Reads the stored drop-down position rather than statsSince, so 1 here is the
			// position, not mode 1.
			int which = PrefsUtil.getInt(0, "ui.stats.since");
			Log.v("3c.app.bm", "UI prefs UIPREFS_LAST_STATS_SINCE (details) = "+which);
			
			View battery_consumed = mainView.findViewById(R.id.battery_consumed);
			if ((statsProvider != null) && (which == 1))
				battery_consumed.setVisibility(View.VISIBLE);
			else
				battery_consumed.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Shows the progress indicator and detaches the adapter so stale rows vanish. It then resets
	 * detail visibility and registers a new BatteryStatsTask with the fragment. It is not
	 * throttled; only onShow and refresh check lastUpdate.
	 */
	public final void reloadStats(boolean percent) {
		// No view exists before onCreateView, so there is nothing to update.
		if (mainView == null)
			return;
		
		View progress = mainView.findViewById(R.id.progress_indicator);
		if (progress != null)
			progress.setVisibility(View.VISIBLE);

		View table = mainView.findViewById(R.id.stat_table);
		if (table != null)
			((lib3c_expandable_list_view)table).setAdapter((ExpandableListAdapter) null);
		
		updateDetailVisibility();
		
		registerTask(new BatteryStatsTask(this, percent).executeUI());
	}
	
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
		setStandardView(null, null);
		updateDetailVisibility();
		// reloadStats ignores lastUpdate; zeroing it makes the next onShow or refresh reload as
		// well.
		lastUpdate = 0L;
		reloadStats(true);
    }
	
	@Override
	public final void refresh() {
		// keep current values if nothing changed
        long now = StringUtils.currentTime();
        // Skips when a snapshot exists and the last reload is within 60000; with lastUpdate 100000
        // and now 150000, the gap of 50000 skips.
        if (now - lastUpdate <= 60000L && currentStats != null)
        	return;
        lastUpdate = now;
        
		reloadStats(true);
	}

	@Override
	public final String getHelpUrl() {
		return "https://vendor.example/android/?q=node/573";
	}

	/**
	 * Reloads with percent false and without the 60000 throttle that refresh applies.
	 */
	@Override
	public final void onRefresh() {
		reloadStats(false);
	}
	
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("3c.app.bm","past_stats_usage.onActivityResult("+requestCode+", "+resultCode+") = "+lib3c_install_helper.isPending());
    	// A result code of 0 is the cancel result. A non-zero result with an install pending
    	// either offers a reboot or rebuilds the view, and a zero result cancels the pending
    	// install.
    	if (requestCode == 1001) {
    		if (resultCode != 0 && lib3c_install_helper.isPending()) {
    			if (data != null && "reboot".equals(data.getAction())) {
					FragmentActivity ctx = getActivity();
					final AlertDialogBuilder alert = new AlertDialogBuilder(ctx);
					alert.withMessage(R.string.text_all_succeeded_reboot);
					alert.withIcon(R.drawable.clear);
    				alert.withPositiveButton(android.R.string.ok, null);
					alert.withNeutralButton(R.string.easy_reboot_title, new ActionListener(this, 2));
					alert.show();
    			} else {
    				// update view
    				setStandardView(null, null);
					reloadStats(true);
    			}
    		} else if (resultCode == 0 && lib3c_install_helper.isPending()) {
    			// cancel
    			lib3c_install_helper.cancel(getActivity());
    		}
    	} else if (requestCode == 100 && resultCode != 0 && data != null) {
    		String action = data.getAction();
    		// Only these four actions change installed apps, so only they mark the other sections
    		// dirty and reload.
    		if ("uninstall".equals(action) || "reset".equals(action) || "move".equals(action) || "backup".equals(action)) {
    			if (isShuttingDown())
    				return;
				markDirty("backups");
				markDirty("apps");
				markDirty("easy");
				markDirty("event");
    			
				reloadStats(false);
    		}
    	}
    }

	/**
	 * Toggles the reference. With a reference, it clears it, deletes the file, returns the
	 * drop-down to position 0 when it showed the reference entry, and stores 0. Without one, it
	 * adopts currentStats, saves it, and stores the reference entry's position.
	 */
	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.button_reset) {
			AppCompatImageButton b = (AppCompatImageButton) v;
			if (referenceStats != null) {
				referenceStats = null;
				if (PrefsUtil.useLightIcons())
	    			b.setImageResource(R.drawable.ic_action_accept_light);
	    		else
	    			b.setImageResource(R.drawable.ic_action_accept);
				lib3c_drop_down statType = mainView.findViewById(R.id.stat_type);
				// With referenceStats now null, this deletes stats.refs.
				saveStats();
				if (statType.getSelected() == 2) {
					statType.setSelected(0);
					statsSince = 0;
				} else {
					// For usage-stats data the reference entry is stored as position 1 (see the
					// else branch), so that position also returns to 0.
					if (currentStats != null && currentStats.isUsageStatsBased() && statType.getSelected() == 1) {
						statType.setSelected(0);
						statsSince = 0;			
					}
				}
				reloadStats(true);
				PrefsUtil.putInt(0, "ui.stats.since");
			} else {
				// select the last entry
				lib3c_drop_down statType = mainView.findViewById(R.id.stat_type);
				if (statType != null)
					statType.setSelected(statType.getEntries().length-1);
				referenceStats = currentStats;
				saveStats();
				statsSince = -1;
				if (PrefsUtil.useLightIcons())
	    			b.setImageResource(R.drawable.navigation_cancel_light);
	    		else
	    			b.setImageResource(R.drawable.navigation_cancel);
				reloadStats(true);
				// The stored position must match the list in use: 1 for usage-stats data, 2
				// otherwise.
				if (currentStats != null && currentStats.isUsageStatsBased()) {
					PrefsUtil.putInt(1, "ui.stats.since");
				} else {
					PrefsUtil.putInt(2, "ui.stats.since");
				}
			}
		}
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
		// A missing tag or package returns false, so the long click is not consumed.
		ListItemTag tag = (ListItemTag) v.getTag();
		if (tag == null)
			return false;
		String packageName = tag.packageName;
		if (packageName == null)
			return false;
		SharedItem si = new SharedItem();
		si.name = tag.stat.name;
		si.packageName = packageName;
		BatteryUtils.openAppManager(si.toString(), this);

		return true;
	}
        
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		// Zeroed so the first onShow after creation is not throttled.
		lastUpdate = 0L;
		
		setStandardView(inflater, container);
        
		return mainView;
    }

    @Override
    public final void onShow()
    {
    	super.onShow();
    	
    	// Without readable stats no snapshot is made and nothing loads. A new snapshot also resets
    	// lastUpdate, so the throttle below lets it load.
    	if (currentStats == null || (!currentStats.isValid() && !currentStats.isValid())) {
			if (!PackageUtils.canReadStats(getSafeContext()))
				return;
			currentStats = new StatsReference(0L, getSafeContext(), null);
			setStandardView(null, null);
    		lastUpdate = 0L;
    	}
    	
		// keep current values if nothing changed
        long now = StringUtils.currentTime();
        if (now - lastUpdate <= 60000L && currentStats != null)
        	return;
        lastUpdate = now;

		updateDetailVisibility();

		reloadStats(true);
    }

	/**
	 * Position 0 selects mode 0 and position 1 selects mode 2; each reloads only when the mode
	 * changes. Position 1 without statsProvider, and position 2, enter reference mode. The
	 * position itself is stored afterwards, whatever mode results.
	 */
	@Override
	public final void onItemSelected(lib3c_drop_down view, int position) {
		switch (position) {
			case 0:
	    			if (statsSince != 0) {
	    				statsSince = 0;
						reloadStats(false);
	    			}
	    			break;
			case 1:
					if (statsProvider != null) {
	    				if (statsSince != 2) {
		    				statsSince = 2;
							reloadStats(false);
		    			}
						break;
					}
					// without an estimate, fall back to the reference mode
			case 2:
					if (referenceStats != null && currentStats != null) {
	    				// Elapsed milliseconds times 1000 give microseconds, matching the /1000000
	    				// used for seconds in the log lines.
	    				long elapsed = SystemClock.elapsedRealtime() * 1000L;
		    			// compute estimated realtime of reference
		    			long refRealtime = referenceStats.getRealtime(statsSince, elapsed);
		    			// compute actual realtime
		    			long actualRealtime = currentStats.getRealtime(statsSince, elapsed); 
		    			// getRealtime still receives the previous mode, since statsSince becomes
		    			// -1 only below. A reference realtime of 5000000000 against a current
		    			// 3000000000 drops the reference, and currentStats then replaces it.
		    			if (refRealtime > actualRealtime) {
		    				Log.d("3c.app.bm", "Reference real time is larger than actual stats - "+DateFormatter.formatSeconds(refRealtime/1000000L)+" vs "+DateFormatter.formatSeconds(actualRealtime/1000000L));
		    				referenceStats = null;
		    			} else {
		    				Log.d("3c.app.bm", "Reference real time is with actual stats - "+DateFormatter.formatSeconds(refRealtime/1000000L)+" vs "+DateFormatter.formatSeconds(actualRealtime/1000000L));
		    			}
					}
					if (referenceStats == null && currentStats != null) {
						// take this one since there is nothing yet
						referenceStats = currentStats;
						saveStats();
					}
					statsSince = -1;
		    		final AppCompatImageButton b = mainView.findViewById(R.id.button_reset);
		    		if (b != null) {
			    		if (PrefsUtil.useLightIcons())
			    			b.setImageResource(R.drawable.navigation_cancel_light);
			    		else
			    			b.setImageResource(R.drawable.navigation_cancel);
		    		}
					reloadStats(true);
					break;
		}
		// Stores the position, not the mode, so a position 1 that fell through to reference mode
		// is still stored as 1.
		PrefsUtil.putInt(position, "ui.stats.since");
		Log.v("3c.app.bm", "UI prefs UIPREFS_LAST_STATS_SINCE (set) = "+position);

		updateDetailVisibility();
	}
}
