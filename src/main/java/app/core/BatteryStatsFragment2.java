/*
 * Shows battery usage statistics in a fragment, loading them on a background task and letting the
 * user pick a time basis and a usage type from two drop-downs. setupViews builds the layout and
 * maps the saved preferences onto sinceFilter and typeFilter. Every change of filter, reset point
 * or configuration ends in loadStats, which clears the table, hides the summary rows and starts a
 * BatteryStatsLoadTask. A reset baseline is copied from currentStats into resetStats and mirrored
 * to dumpsys.refs in the app's data directory, and while it is in use sinceFilter is -1. onShown
 * and refreshIfStale reload only when nothing is loaded or more than 60000 has passed by
 * MiscUtils.now().
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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

import ccc71.bmw.R;

import java.io.File;

import lib3c.battery.dumpsys_stats$BatteryStats;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_expandable_list_view;

public class BatteryStatsFragment2 extends BaseFragment
		implements RefreshListener, View.OnClickListener, AdapterView.OnItemLongClickListener, DropDownListener {
	public static final int DEFAULT_STATS_TYPE = 0;

	/**
	 * Set to 2 for the first since entry, -1 while counting from a reset baseline, and 0 when the
	 * reset button clears that baseline while the second entry is selected.
	 */
	public int sinceFilter = 0;
	/**
	 * The usage drop-down index plus one (0 gives 1, 1 gives 2, 2 gives 3); setupViews falls back
	 * to 1 for any other saved value.
	 */
	public int typeFilter = 1;
	public final LinearLayout.LayoutParams statRowParams;
	public final LinearLayout.LayoutParams chartParams;
	/**
	 * Time of the last started load by MiscUtils.now(). It is zeroed in onCreateView and
	 * onConfigurationChanged, so the next staleness check reloads for any now() above 60000.
	 */
	public long lastRefreshTime;
	/**
	 * Side of a square table cell in pixels, set by setupViews.
	 */
	public int cellSize;
	public double scale = 1.0;
	public final LinearLayout.LayoutParams inlineParams;
	public final LinearLayout.LayoutParams weightParams;
	public TableRow.LayoutParams cellParams;
	/**
	 * The four LinearLayout params are final and created once here. setupViews only changes their
	 * margins and gravity, so repeated calls, as after a configuration change, overwrite those
	 * values rather than stacking them.
	 */
	public BatteryStatsFragment2() {
		super();
		statRowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		inlineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		weightParams = new LinearLayout.LayoutParams(
				0,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f
		);
		chartParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
	}

	/**
	 * Latest loaded stats. When null, onShown and refreshIfStale reload, and this is the value
	 * copied into resetStats as a baseline.
	 */
	public dumpsys_stats$BatteryStats currentStats;
	/**
	 * Reset baseline mirrored to the dumpsys.refs file by persistResetStats; null means there is
	 * no baseline, and the file is deleted.
	 */
	public dumpsys_stats$BatteryStats resetStats;
	@Override
	public final void deactivate() {
		super.deactivate();
		this.loadStats(false);
	}

	@Override
	public final void onShown() {
		super.onShown();

		long current = MiscUtils.now();

		// Example: last refresh at 10000 and now 75000 give 65000, which is more than 60000, so
		// rows are hidden and a load starts.
		if (current - this.lastRefreshTime > 60000 || this.currentStats == null) {
			// Stamped before loading, so another call inside the window does not start a second
			// task.
			this.lastRefreshTime = current;
			// Hide stat rows
			hideStatRows();
			// Load data
			this.loadStats(true);
		}
	}

	/**
	 * Writes resetStats to dumpsys.refs under the app's data directory, or deletes that file when
	 * there is no baseline. Does nothing without a context.
	 */
	public final void persistResetStats() {
		Context context = getSafeContext();
		if (context == null) {
			return;
		}
		Context myContext = context.getApplicationContext();
		String filePath = MiscUtils.concat(new StringBuilder(), myContext.getApplicationInfo().dataDir, "/dumpsys.refs");
		if (this.resetStats == null) {
			File oFile = new File(filePath);
			oFile.delete();
		} else {
			this.resetStats.saveFile(filePath);
		}
	}

	/**
	 * Inflates at_past_stats, sizes cells and margins from the screen density, and restores both
	 * drop-downs from saved preferences. With a null inflater or container, as from
	 * onConfigurationChanged, the layout is set through setContentLayout instead of being inflated
	 * into the container.
	 */
	public final void setupViews(LayoutInflater inflater, ViewGroup container) {
		// do this ASAP
		if (inflater == null || container == null)
			setContentLayout(R.layout.at_past_stats);
		else
			inflateContent(inflater, container, R.layout.at_past_stats);

		// calculate scale
		float scale = this.getResources().getDisplayMetrics().density;

		// Compute cell size and margin
		this.cellSize = (int) ((DisplayUtil.getBaseSize() + 6.0F) * scale);
		// Cells are square, cellSize being the base size plus 6, scaled by density. A base of 20
		// at density 2 gives 52 px, with 6 px margins on every side.
		this.cellParams = new TableRow.LayoutParams(this.cellSize, this.cellSize);
		int margin = (int) (3.0f * scale);
		this.cellParams.setMargins(margin, margin, margin, margin);
		this.cellParams.gravity = Gravity.CENTER;

		// get layout params
		if (PowerUtil.isSmallScreen(getSafeContext())) {
			// Small screens indent the chart 5 dp on the left and 1 dp elsewhere, with inline
			// items 2 dp on each side. Other screens use 20 dp and 5 dp, with inline items 5 dp on
			// each side.
			margin = (int) (1.0f * scale);
			this.chartParams.setMargins((int) (5.0f * scale), margin, margin, margin);
			this.inlineParams.setMargins((int) (2.0f * scale), 0, (int) (2.0f * scale), 0);
		} else {
			margin = (int) (5.0f * scale);
			this.chartParams
					.setMargins((int) (20.0f * scale), margin, margin, margin);
			this.inlineParams
					.setMargins(margin, 0, margin, 0);
		}
		this.inlineParams.gravity = Gravity.CENTER_VERTICAL;
		this.weightParams.gravity = Gravity.CENTER_VERTICAL;

		// setup round values
		this.statRowParams.rightMargin = 5;
		// Row margins are raw pixels, not scaled by density: 5 on the right and 0 on the left.
		this.statRowParams.leftMargin = 0;

		// A saved since index of 1 selects the baseline basis (-1) and 0 selects 2; any other
		// value keeps the current sinceFilter.
		int since = DisplayUtil.getIntPref(0, "ui.dumpsys.since");
		switch (since) {
			case 1:
				this.sinceFilter = -1;
				break;
			case 0:
				this.sinceFilter = 2;
				break;
		}

		// Maps the saved type index to typeFilter as index plus one, and to 1 for unknown values.
		int stype = DisplayUtil.getIntPref(1, "ui.dumpsys.type");
		switch (stype) {
			case 1:
				this.typeFilter = 2;
				break;
			case 2:
				this.typeFilter = 3;
				break;
			default:
				this.typeFilter = 1;
				break;
		}

		final AppCompatImageButton reset = rootView
				.findViewById(R.id.button_reset);
		if (reset != null) {
			reset.setOnClickListener(this);
			// The reset button shows cancel while counting from a baseline and accept otherwise;
			// onClick and onItemSelected keep that icon in step.
			if (this.sinceFilter == -1) {
				if (DisplayUtil.isLightTheme())
					reset.setImageResource(
							R.drawable.navigation_cancel_light);
				else
					reset.setImageResource(R.drawable.navigation_cancel);
			} else {
				if (DisplayUtil.isLightTheme())
					reset.setImageResource(
							R.drawable.ic_action_accept_light);
				else
					reset.setImageResource(R.drawable.ic_action_accept);
			}
		}

		lib3c_drop_down sinceSpinner = rootView.findViewById(R.id.stat_type);
		if (sinceSpinner != null) {
			sinceSpinner.setEntries(getResources().getStringArray(R.array.stats_types_entries_dumpsys));
			// Both drop-downs are selected with the raw saved indexes, so they start in agreement
			// with the filters set above.
			sinceSpinner.setSelected(since);
			sinceSpinner.setOnItemSelectedListener(this);
		}

		lib3c_drop_down usageSpinner = rootView.findViewById(R.id.usage_type);
		if (usageSpinner != null) {
			usageSpinner.setEntries(getResources().getStringArray(R.array.dumpsys_types_entries));
			usageSpinner.setSelected(stype);
			usageSpinner.setOnItemSelectedListener(this);
		}
	}

	/**
	 * Collapses the summary to its first row by hiding rows 2 to 5, the arrow and the circle
	 * chart. It stops early if row 1 or 2 is missing, and any exception inside, such as from a
	 * null view, is dropped.
	 */
	public final void hideStatRows() {
		try {
			View row1 = rootView.findViewById(R.id.stat_row_1);
			View row2 = rootView.findViewById(R.id.stat_row_2);
			View row3 = rootView.findViewById(R.id.stat_row_3);
			View row4 = rootView.findViewById(R.id.stat_row_4);
			View row5 = rootView.findViewById(R.id.stat_row_5);
			if (row2 == null || row1 == null)
				return;
			AppCompatImageView image = rootView
					.findViewById(R.id.up_down_arrow1);
			row2.setVisibility(View.GONE);
			row3.setVisibility(View.GONE);
			row4.setVisibility(View.GONE);
			row5.setVisibility(View.GONE);
			
			image.setVisibility(View.GONE);
			rootView.findViewById(R.id.circle_chart)
					.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the table, hides the rows and shows the progress indicator, then runs
	 * BatteryStatsLoadTask on BackgroundTask2.defaultExecutor with the given reload flag and
	 * registers it through trackTask. Does nothing before rootView exists.
	 */
	public final void loadStats(final boolean reload) {
		if (this.rootView == null) {
			return;
		}
		final View view = this.rootView
				.findViewById(R.id.progress_indicator);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		View stats0 = this.rootView
				.findViewById(R.id.stat_table);
		if (stats0 != null) {
			((lib3c_expandable_list_view) stats0).setAdapter((ExpandableListAdapter) null);
		}
		this.hideStatRows();
		// load the stats in the background
		AsyncTaskBase task = new BatteryStatsLoadTask(this, reload);
		Void[] params = new Void[0];
		task.executeOn(BackgroundTask2.defaultExecutor, params);
		this.trackTask(task);
	}

	@Override
	public final void refreshIfStale() {
		long current = MiscUtils.now();

		// Same staleness rule as onShown, without hiding the rows first; loadStats hides them
		// anyway.
		if (current - this.lastRefreshTime > 60000 || this.currentStats == null) {
			this.lastRefreshTime = current;
			// Load data
			this.loadStats(true);
		}
	}

	/**
	 * Routes drop-down changes by view id and saves the chosen index under the matching
	 * preference, even for indexes that change no filter.
	 */
	@Override
	public final void onItemSelected(lib3c_drop_down dropDown, final int which) {
		View brow = null;

		int id = dropDown.getId();
		// stat table type
		if (id == R.id.stat_type) {
			switch (which) {
				case 0:
					// Entry 0 reloads only when the basis actually changes.
					if (this.sinceFilter != 2) {
						this.sinceFilter = 2;
						this.loadStats(false);
					}
					break;
				case 1:
					// drop a stored reset that is more recent than the loaded data
					if (this.resetStats != null && this.currentStats != null && this.resetStats.batteryInfo.totalRunTimeMs > this.currentStats.batteryInfo.totalRunTimeMs) {
						// For example, a baseline taken at 500000 ms of run time is discarded
						// against loaded stats at 200000 ms.
						this.resetStats = null;
					}
					// use the loaded data as the new reset point
					if (this.currentStats != null && this.resetStats == null) {
						// Adopts the loaded data as the baseline and persists it. With no loaded
						// data the basis still switches to -1, without a baseline.
						this.resetStats = this.currentStats;
						this.persistResetStats();
					}
					this.sinceFilter = -1;
					brow = this.rootView.findViewById(R.id.button_reset);
					if (brow != null) {
						if (DisplayUtil.isLightTheme()) {
							((AppCompatImageButton) brow).setImageResource(R.drawable.navigation_cancel_light);
						} else {
							((AppCompatImageButton) brow).setImageResource(R.drawable.navigation_cancel);
						}
					}
					this.loadStats(false);
			}
			DisplayUtil.putInt(which, "ui.dumpsys.since");
		}
		// usage table type
		else if (id == R.id.usage_type) {
			// Index plus one, as in setupViews. Other indexes keep typeFilter but still save the
			// preference and reload.
			switch (which) {
				case 0:
					this.typeFilter = 1;
					break;
				case 1:
					this.typeFilter = 2;
					break;
				case 2:
					this.typeFilter = 3;
			}
			DisplayUtil.putInt(which, "ui.dumpsys.type");
			this.loadStats(false);
		}
	}

	@Override
	public final String getHelpUrl() {
		return "https://docs.example/wp/?p=219";
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only for request 100 with a non-zero result code and an intent; a result code of 0,
		// Activity.RESULT_CANCELED, is ignored.
		if (requestCode == 100 && resultCode != 0 && data != null) {
			// need to update the stats
			String action = data.getAction();
			if (!"uninstall".equals(action)
					&& !"reset".equals(action)
					&& !"move".equals(action)
					&& !"backup".equals(action))
				return;
			// After one of the four listed actions, adds four sections and reloads, unless the
			// fragment is closing.
			if (!this.isClosing()) {
				this.addSection("backups");
				this.addSection("apps");
				this.addSection("easy");
				this.addSection("event");
				this.loadStats(false);
			}
		}
	}

	@Override
	public final void onClick(View view) {

		// The reset button toggles the baseline. With one present it is cleared and its file
		// deleted; otherwise the loaded stats become the baseline.
		if (view.getId() == R.id.button_reset) {
			AppCompatImageButton brow = (AppCompatImageButton) view;
			if (this.resetStats != null) {
				this.resetStats = null;
				if (DisplayUtil.isLightTheme()) {
					brow.setImageResource(R.drawable.ic_action_accept_light);
				} else {
					brow.setImageResource(R.drawable.ic_action_accept);
				}
				this.persistResetStats();
				// Moves the since drop-down from entry 1 back to entry 0 and sets sinceFilter to
				// 0, while the saved preference becomes 0.
				lib3c_drop_down type = this.rootView.findViewById(R.id.stat_type);
				if (type.getSelected() == 1) {
					type.setSelected(0);
					this.sinceFilter = 0;
				}
				this.loadStats(true);
				DisplayUtil.putInt(0, "ui.dumpsys.since");
			} else {
				lib3c_drop_down type = this.rootView.findViewById(R.id.stat_type);
				// Selects the last since entry to match the baseline basis, while the saved
				// preference is set to 1.
				if (type != null)
					type.setSelected(type.getEntries().length - 1);
				this.resetStats = this.currentStats;
				this.persistResetStats();
				this.sinceFilter = -1;
				if (DisplayUtil.isLightTheme()) {
					brow.setImageResource(R.drawable.navigation_cancel_light);
				} else {
					brow.setImageResource(R.drawable.navigation_cancel);
				}
				this.loadStats(true);
				DisplayUtil.putInt(1, "ui.dumpsys.since");
			}
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rebuilds the layout with a null inflater and container, which takes the setContentLayout
		// path in setupViews, then forces a full reload.
		setupViews(null, null);

		// clear the rows and reset the lastRefreshTime
		this.hideStatRows();
		this.lastRefreshTime = 0;
		this.loadStats(true);

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Zeroed so the first onShown finds the data stale and loads it, given now() above 60000.
		this.lastRefreshTime = 0;
		this.setupViews(inflater, container);
		return this.rootView;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> af, View v, int i, long l) {
		// Rows are expected to carry a StatusItem tag. Rows without a package are not handled
		// and return false.
		StatusItem usage = (StatusItem) v.getTag();
		if (usage != null && usage.name != null) {
			// report the selected package
			PackageEntry entry = new PackageEntry();
			// The report entry takes its label from the item's stats name and its package from the
			// item name, and it is passed on as its toString text.
			entry.label = usage.stats.name;
			entry.packageName = usage.name;
			ReportHelper.open(this, entry.toString());
			return true;
		}
		return false;
	}
}
