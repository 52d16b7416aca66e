/*
 * Shows battery history as up to four linked ccc71_graph_view charts and a scrollable
 * ccc71_history_view list, and lets the user rearrange them through context menus. onCreateView,
 * onConfigurationChanged and onFragmentShown bind the list with initHistoryView before the graphs
 * with initGraphViews. refreshGraphs then feeds the charts from either the live
 * BatteryHistoryStore.cachedHistory or the fragment's own historyData list. A bit set saved under
 * graphPrefsKey picks what is visible: bit 1 graph1, bit 2 graph2, bit 4 the list, bit 8 all four
 * graphs. onCreateContextMenu stores the touched graph or row in the selection fields,
 * onContextMenuItem acts on them, and slow work runs in background tasks passed to trackTask.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Date;

import lib3c.app.battery.widgets.ccc71_graph_view;
import lib3c.app.battery.widgets.ccc71_history_view;
import lib3c.app.battery.widgets.ccc71_scale_view;
import lib3c.ui.graphs.widgets.lib3c_data_panel;

/**
 * Serves as click and event listener for its own graphs and history list, so the callbacks below
 * come from the views wired up in initGraphViews and initHistoryView.
 */
public class BatteryGraphFragment extends BaseFragment
		implements PlaybackListener, View.OnClickListener, OnEventListener {

	/**
	 * Zero means "no time chosen" in selectedTime and a cleared range when passed to setHighlight.
	 */
	public static final int NO_SELECTION = 0;
	/**
	 * The four graph fields are filled by initGraphViews from the inflated layout; the methods
	 * that use them assume it has run.
	 */
	public ccc71_graph_view graph1 = null;
	public ccc71_graph_view graph2 = null;
	public ccc71_graph_view graph3 = null;
	public ccc71_graph_view graph4 = null;
	/**
	 * Target of menu actions such as min/max and data type; null after a history-row menu, which
	 * makes setGraphDataType return at once.
	 */
	public ccc71_graph_view selectedGraph = null;
	/**
	 * Mirrors BatteryUtils.isGraphThemeColor(), re-read in onCreateView, onFragmentShown and
	 * refreshGraphs.
	 */
	public boolean useThemeColor = false;
	/**
	 * Ordinals of the GraphMode shown by graph1 and graph2; they also index
	 * LimbMath.graphTitleIds, so they must stay below GraphMode.values().length.
	 */
	public int graph1Type;
	public int graph2Type;
	/**
	 * Null when the layout has no data panel; when present it turns off each graph's own popup.
	 */
	public lib3c_data_panel dataPanel = null;
	public ccc71_history_view historyView = null;

	/**
	 * Time from the Long tag of the history row a menu was opened on, or NO_SELECTION for graph
	 * menus and untagged rows.
	 */
	public long selectedTime = 0;
	/**
	 * Time of the following row when the list shows changes only, 0 otherwise; with selectedTime
	 * it bounds the records offered for removal.
	 */
	public long nextTime = 0;
	/**
	 * View id of an untagged history row, used as a marker id; -1 when a timed row or a graph was
	 * picked.
	 */
	public int selectedMarkerId = -1;
	/**
	 * Non-null while the graphs show a list loaded for a chosen position or duration. Null means
	 * the live BatteryHistoryStore.cachedHistory is shown.
	 */
	public ArrayList historyData;
	/**
	 * Preference key the layout bit set is loaded from and saved to.
	 */
	public String graphPrefsKey = "batteryGraphViews";
	/**
	 * 0 is a plain zoom; the since-unplugged and since-plugged items set 1 and 2, which make
	 * loadSinceViewData start SinceViewTask.
	 */
	public int sinceView;
	/** Set when the layout must be made again the next time the tab is shown. */
	public boolean needsRebuild;

	/**
	 * Handles the items of the graph and history menus. Layout items rewrite the saved bit set and
	 * visibility directly, data-type items go through setGraphDataType, duration items through
	 * setZoomDuration, and row items use the selection onCreateContextMenu stored. Returns true
	 * only from branches with an explicit return.
	 */
	@Override
	public final boolean onContextMenuItem(MenuItem item) {
		// Title string ids indexed by GraphMode ordinal.
		int ids[] = LimbMath.graphTitleIds;
		int itemId = item.getItemId();
		// May be null in layouts without the extra graph row, hence the check before each use.
		View extraGraphs = rootView.findViewById(R.id.bmw_extra_graphs);
		// Both color items save the choice and repaint the other tabs; the special tab is skipped
		// when this fragment is itself a SpecialHistoryFragment.
		if (itemId == R.id.menu_use_coded_color) {
			useThemeColor = false;
			BatteryUtils.setGraphThemeColor(useThemeColor);
			graph1.setThemeColor(useThemeColor);
			graph2.setThemeColor(useThemeColor);
			graph3.setThemeColor(useThemeColor);
			graph4.setThemeColor(useThemeColor);
			refreshTab("status");
			refreshTab("estimates");
			if (!(this instanceof SpecialHistoryFragment))
				refreshTab("special");
		} else if (itemId == R.id.menu_use_theme_color) {
			useThemeColor = true;
			BatteryUtils.setGraphThemeColor(useThemeColor);
			graph1.setThemeColor(useThemeColor);
			graph2.setThemeColor(useThemeColor);
			graph3.setThemeColor(useThemeColor);
			graph4.setThemeColor(useThemeColor);
			refreshTab("status");
			refreshTab("estimates");
			if (!(this instanceof SpecialHistoryFragment))
				refreshTab("special");
		} else {
			// The position list if one is loaded; branches below fall back to the live cache when
			// it is null.
			ArrayList history = historyData;
			GraphMode m1 = GraphMode.Voltage;
			GraphMode m2 = GraphMode.Temperature;
			GraphMode m3 = GraphMode.Percent;
			if (itemId == R.id.menu_graph_all) {
				// Sets bit 8 and clears bits 1 and 2 while keeping the list bit: 7 becomes 15,
				// then 15 & ~3 = 12.
				int flags = DisplayUtil.loadGraphFlags(5, graphPrefsKey);
				flags |= 8;
				flags &= (~3);
				DisplayUtil.saveGraphFlags(flags, graphPrefsKey);

				graph1.setVisibility(View.VISIBLE);
				graph2.setVisibility(View.VISIBLE);
				graph3.setVisibility(View.VISIBLE);
				graph4.setVisibility(View.VISIBLE);
				if (extraGraphs != null)
					extraGraphs.setVisibility(View.VISIBLE);
				if (history == null) {
					history = BatteryHistoryStore.cachedHistory;
				}
				// In all-graphs mode graph1, graph3 and graph4 take Percent, Temperature and
				// Voltage, so graph1 is pinned to type 0 and graph2 kept to 1, 4 or 5; a
				// graph2Type of 2 is moved to 1.
				if (graph1Type != 0) {
					graph1Type = 0;
					LimbMath.saveShowGraph(getAppContext(), graph1Type, (this instanceof SpecialHistoryFragment));
				}
				if (graph2Type != 1 && graph2Type != 4 && graph2Type != 5) {
					graph2Type = 1;
					BatteryUtils.setShowGraph2(getAppContext(), graph2Type, (this instanceof SpecialHistoryFragment));
				}
				graph2.setData(GraphMode.values()[graph2Type], history, ids[graph2Type]);
				graph1.setData(m3, history, ids[0]);
				graph3.setData(m2, history, ids[2]);
				graph4.setData(m1, history, ids[3]);
				// Only the bottom chart, graph4, draws the status bar and only graph1 draws
				// markers, so the stacked charts show each once.
				graph1.showStatusBar = false;
				graph2.showStatusBar = false;
				graph3.showStatusBar = false;
				graph4.showStatusBar = true;
				graph1.setShowMarkers(true);
				graph2.setShowMarkers(false);
				graph3.setShowMarkers(false);
				graph4.setShowMarkers(false);
				return true;
			} else if (itemId == R.id.menu_graph_full) {
				if (selectedGraph == graph2) {
					// Full view of graph2 sets bit 2 and clears bits 1 and 8, keeping the list
					// bit: 5 becomes 7 & ~9 = 6.
					int flags = DisplayUtil.loadGraphFlags(5, graphPrefsKey);
					flags |= 2;
					flags &= (~9);
					DisplayUtil.saveGraphFlags(flags, graphPrefsKey);
					graph1.setVisibility(View.GONE);
					graph2.setVisibility(View.VISIBLE);
					graph3.setVisibility(View.GONE);
					graph4.setVisibility(View.GONE);
					if (extraGraphs != null)
						extraGraphs.setVisibility(View.GONE);
					graph2.showStatusBar = true;
					graph1.setShowMarkers(false);
					graph2.setShowMarkers(true);
				} else {
					// Full view of graph1 sets bit 1 and clears bits 2 and 8: 6 becomes 7 & ~10 =
					// 5.
					int flags = DisplayUtil.loadGraphFlags(5, graphPrefsKey);
					flags |= 1;
					flags &= (~10);
					DisplayUtil.saveGraphFlags(flags, graphPrefsKey);
					graph1.setVisibility(View.VISIBLE);
					graph2.setVisibility(View.GONE);
					graph3.setVisibility(View.GONE);
					graph4.setVisibility(View.GONE);
					if (extraGraphs != null)
						extraGraphs.setVisibility(View.GONE);
					graph1.showStatusBar = true;
					graph1.setShowMarkers(true);
					graph2.setShowMarkers(false);
				}
				// Drops any highlighted range, which has no list to refer to in a full view.
				graph1.setHighlight(0, 0, false);
				graph2.setHighlight(0, 0, false);
				return true;
			} else if (itemId == R.id.menu_graph_split) {
				// Sets bits 1 and 2 and clears bit 8: 12 becomes 15 & ~8 = 7.
				int flags = DisplayUtil.loadGraphFlags(5, graphPrefsKey);
				flags |= 3;
				flags &= (~8);
				DisplayUtil.saveGraphFlags(flags, graphPrefsKey);

				graph1.setVisibility(View.VISIBLE);
				graph2.setVisibility(View.VISIBLE);
				graph3.setVisibility(View.GONE);
				graph4.setVisibility(View.GONE);
				if (extraGraphs != null)
					extraGraphs.setVisibility(View.GONE);

				graph1.showStatusBar = false;
				graph2.showStatusBar = true;
				graph1.setShowMarkers(true);
				graph2.setShowMarkers(false);
				return true;
			} else if (itemId == R.id.menu_history_hide) {
				// Resets the text so a later show starts from the loading message.
				historyView.setVisibility(View.GONE);
				historyView.setText(getString(R.string.text_loading_history));
				updateHistoryLayout();

				int flags = DisplayUtil.loadGraphFlags(5, graphPrefsKey);
				// With no graph bit set, hiding the list would leave nothing shown, so bits 1, 2
				// and 8 are forced on (4 becomes 11). In every case bit 4 is then cleared, e.g. 7
				// becomes 3.
				boolean forced = (flags & 11) == 0;
				if (forced)
					flags = 11;
				flags &= 11;
				DisplayUtil.saveGraphFlags(flags, graphPrefsKey);
				// Only the forced case changes graph visibility, so only it rebinds and reloads
				// the graphs.
				if (forced) {
					initGraphViews();
					refreshGraphs();
				}

				graph1.setHighlight(NO_SELECTION, NO_SELECTION, false);
				graph2.setHighlight(NO_SELECTION, NO_SELECTION, false);
				return true;
			} else if (itemId == R.id.menu_history_show) {
				historyView.setVisibility(View.VISIBLE);
				// Re-reads the unit options, which may have changed while the list was hidden.
				historyView.setShowMA(BatteryUtils.isShowMa(getAppContext()));
				historyView.setUnitMilli(BatteryUtils.isMaMwUnit(getAppContext()));
				updateHistoryLayout();

				int flags = DisplayUtil.loadGraphFlags(5, graphPrefsKey);
				flags |= 4;
				DisplayUtil.saveGraphFlags(flags, graphPrefsKey);

				// Highlights on both graphs the span the list currently covers.
				long[] view_range = historyView.getViewRange();
				graph1.setHighlight(view_range[0], view_range[1], false);
				graph2.setHighlight(view_range[0], view_range[1], false);

				// Live mode loads the list from the cache; in position mode the list gets
				// historyData, ending at its last entry's date, or now when it is empty.
				if (historyData == null) {
					loadHistoryFromCache(true);

				} else {
					if (batteryInfo != null && batteryInfo.dualBattery)
						historyView.setDualBatteries(true);
					historyView.showPower = !LimbMath.isPreferMa();
					int length = historyData.size();
					Date end_d = (length > 0 ? ((HistoryEntry) historyData.get(length - 1)).date : new Date());
					historyView.setHistoryData(historyData, BatteryUtils.isHistoryFull(), end_d);
				}
				return true;
			} else if (itemId == R.id.menu_graph_data_percent) {
				setGraphDataType(GraphMode.Percent);
				return true;
			} else if (itemId == R.id.menu_graph_data_mA) {
				setGraphDataType(GraphMode.Consumption);
				return true;
			} else if (itemId == R.id.menu_graph_data_mW) {
				setGraphDataType(GraphMode.ConsumptionW);
				return true;
			} else if (itemId == R.id.menu_graph_data_mV) {
				setGraphDataType(GraphMode.Voltage);
				return true;
			} else if (itemId == R.id.menu_graph_data_T) {
				setGraphDataType(GraphMode.Temperature);
				return true;
			} else if (itemId == R.id.menu_graph_data_phour) {
				setGraphDataType(GraphMode.PercentHour);
				return true;
			} else if (itemId == R.id.menu_graph_minmax) {
				// Flips auto-scale on the selected graph and saves it under that graph's index 0
				// to 3, the same index initGraphViews reads back.
				if (selectedGraph != null) {
					boolean new_scale = !selectedGraph.getAutoScale();
					selectedGraph.setAutoScale(new_scale);
					selectedGraph.invalidate();
					if (selectedGraph == graph1)
						BatteryUtils.setGraphAutoScale(0, new_scale);
					else if (selectedGraph == graph2)
						BatteryUtils.setGraphAutoScale(1, new_scale);
					else if (selectedGraph == graph3)
						BatteryUtils.setGraphAutoScale(2, new_scale);
					else if (selectedGraph == graph4)
						BatteryUtils.setGraphAutoScale(3, new_scale);
				}
				return true;
			} else if (itemId == R.id.menu_hide_current_data) {
				// Marks the type shown by the selected graph as hidden, then moves that graph on
				// to the next type not hidden. Type 0 has no hide key, and onCreateContextMenu
				// removes this item when the type is 0.
				Context ctx = getAppContext();
				// identify the current data to hide
				int current = (selectedGraph == graph1 ? LimbMath.getGraphShowMode(ctx, this instanceof SpecialHistoryFragment)
						: BatteryUtils.getGraphShow(ctx, this instanceof SpecialHistoryFragment));
				// Case values match the GraphMode ordinals noted in onCreateContextMenu.
				switch (current) {
				case 1 /* GRAPH_DRAIN */:
					PrefsEditor prefs1 = DisplayUtil.getEditor();
					prefs1.putBoolean(ctx.getString(R.string.PREFSKEY_HIDE_DRAIN), true);
					DisplayUtil.savePrefs(prefs1);
					break;
				case 2 /* GRAPH_TEMP */:
					PrefsEditor prefs2 = DisplayUtil.getEditor();
					prefs2.putBoolean(ctx.getString(R.string.PREFSKEY_HIDE_TEMP), true);
					DisplayUtil.savePrefs(prefs2);
					break;
				case 3 /* GRAPH_VOLT */:
					PrefsEditor prefs3 = DisplayUtil.getEditor();
					prefs3.putBoolean(ctx.getString(R.string.PREFSKEY_HIDE_VOLT), true);
					DisplayUtil.savePrefs(prefs3);
					break;
				case 4 /* GRAPH_DRAIN_W */:
					PrefsEditor prefs4 = DisplayUtil.getEditor();
					prefs4.putBoolean(ctx.getString(R.string.PREFSKEY_HIDE_DRAINW), true);
					DisplayUtil.savePrefs(prefs4);
					break;
				case 5 /* GRAPH_PHOUR */:
					PrefsEditor prefs5 = DisplayUtil.getEditor();
					prefs5.putBoolean(ctx.getString(R.string.PREFSKEY_HIDE_PHOUR), true);
					DisplayUtil.savePrefs(prefs5);
				}
				if (selectedGraph == graph1) {
					// identify next one (or the same)
					int newGraph1Type = Integer.parseInt(DisplayUtil.getPrefs().getStringPref(
							ctx.getString(R.string.PREFSKEY_SHOW_GRAPH1)
									+ (this instanceof SpecialHistoryFragment ? ".special" : ""),
							"0" /* GRAPH_PERCENT */, false)) + 1;
					// Past the last GraphMode the type wraps to 0. The checks then run in
					// ascending order, so a run of hidden types is skipped in one pass and a
					// hidden type 5 falls back to 0. Example: saved type 2 with volt and drain-W
					// hidden gives 3, then 4, then 5.
					if (newGraph1Type >= GraphMode.values().length)
						newGraph1Type = 0;
					if (newGraph1Type == 1 /* GRAPH_DRAIN */
							&& DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_HIDE_DRAIN), false))
						++newGraph1Type;
					if (newGraph1Type == 2 /* GRAPH_TEMP */
							&& DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_HIDE_TEMP), false))
						++newGraph1Type;
					if (newGraph1Type == 3 /* GRAPH_VOLT */
							&& DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_HIDE_VOLT), false))
						++newGraph1Type;
					if (newGraph1Type == 4 /* GRAPH_DRAIN_W */
							&& DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_HIDE_DRAINW), false))
						++newGraph1Type;
					if (newGraph1Type == 5 /* GRAPH_PHOUR */
							&& DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_HIDE_PHOUR), false))
						newGraph1Type = 0;
					LimbMath.saveShowGraph(ctx, newGraph1Type, this instanceof SpecialHistoryFragment);
					graph1Type = newGraph1Type;

					// now set the data to show
					if (history != null) {
						// Position mode draws historyData; otherwise the live cache is drawn with
						// the latest stored time, and only when a history store exists.
						graph1.setData(GraphMode.values()[graph1Type], history, ids[graph1Type]);
					} else {
						if (historyStore != null)
							graph1.setData(GraphMode.values()[graph1Type], BatteryHistoryStore.cachedHistory, ids[graph1Type],
									BatteryHistoryStore.getLatestTime());
					}
					// Dual-battery devices also draw the second battery's series.
					if (batteryInfo != null && batteryInfo.dualBattery)
						graph1.setSecondBattery(true);
				} else {
					// identify next one (or the same)
					int newGraph2Type = Integer.parseInt(DisplayUtil.getPrefs().getStringPref(
							ctx.getString(R.string.PREFSKEY_SHOW_GRAPH2)
									+ (this instanceof SpecialHistoryFragment ? ".special" : ""),
							"5" /* GRAPH_PHOUR */, false)) + 1;
					// Same stepping as for graph1, starting from graph2's saved type, whose
					// default is 5.
					if (newGraph2Type >= GraphMode.values().length)
						newGraph2Type = 0;
					if (newGraph2Type == 1 /* GRAPH_DRAIN */
							&& DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_HIDE_DRAIN), false))
						++newGraph2Type;
					if (newGraph2Type == 2 /* GRAPH_TEMP */
							&& DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_HIDE_TEMP), false))
						++newGraph2Type;
					if (newGraph2Type == 3 /* GRAPH_VOLT */
							&& DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_HIDE_VOLT), false))
						++newGraph2Type;
					if (newGraph2Type == 4 /* GRAPH_DRAIN_W */
							&& DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_HIDE_DRAINW), false))
						++newGraph2Type;
					if (newGraph2Type == 5 /* GRAPH_PHOUR */
							&& DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_HIDE_PHOUR), false))
						newGraph2Type = 0;
					BatteryUtils.setShowGraph2(ctx, newGraph2Type, this instanceof SpecialHistoryFragment);
					graph2Type = newGraph2Type;

					// now set the data to show
					if (history != null) {
						graph2.setData(GraphMode.values()[graph2Type], history, ids[graph2Type]);
					} else {
						if (historyStore != null)
							graph2.setData(GraphMode.values()[graph2Type], BatteryHistoryStore.cachedHistory, ids[graph2Type],
									BatteryHistoryStore.getLatestTime());
					}
					if (batteryInfo != null && batteryInfo.dualBattery)
						graph2.setSecondBattery(true);
				}
			} else if (itemId == R.id.menu_restore_all_data) {
				// Clears all five hide flags, each through its own editor, and shows the success
				// toast only while the fragment still has a context.
				Context ctx = getAppContext();
				PrefsEditor prefs = DisplayUtil.getEditor();
				prefs.putBoolean(ctx.getString(R.string.PREFSKEY_HIDE_DRAIN), false);
				DisplayUtil.savePrefs(prefs);
				PrefsEditor prefs1 = DisplayUtil.getEditor();
				prefs1.putBoolean(ctx.getString(R.string.PREFSKEY_HIDE_DRAINW), false);
				DisplayUtil.savePrefs(prefs1);
				PrefsEditor prefs2 = DisplayUtil.getEditor();
				prefs2.putBoolean(ctx.getString(R.string.PREFSKEY_HIDE_PHOUR), false);
				DisplayUtil.savePrefs(prefs2);
				PrefsEditor prefs3 = DisplayUtil.getEditor();
				prefs3.putBoolean(ctx.getString(R.string.PREFSKEY_HIDE_TEMP), false);
				DisplayUtil.savePrefs(prefs3);
				PrefsEditor prefs4 = DisplayUtil.getEditor();
				prefs4.putBoolean(ctx.getString(R.string.PREFSKEY_HIDE_VOLT), false);
				DisplayUtil.savePrefs(prefs4);

				Context bctx = getContext();
				if (bctx != null)
					ToastUtils.showToast(bctx, bctx.getString(R.string.text_op_success));
			} else if (itemId == R.id.menu_graph_duration_2_hours) {
				setZoomDuration(120);
			} else if (itemId == R.id.menu_graph_duration_3_hours) {
				setZoomDuration(80);
			} else if (itemId == R.id.menu_graph_duration_6_hours) {
				setZoomDuration(40);
			} else if (itemId == R.id.menu_graph_duration_12_hours) {
				setZoomDuration(20);
			} else if (itemId == R.id.menu_graph_duration_24_hours) {
				setZoomDuration(10);
			} else if (itemId == R.id.menu_graph_duration_2_days) {
				setZoomDuration(5);
			} else if (itemId == R.id.menu_graph_view_today) {
				// Today and two-days views also scroll all four graphs back to shift 0 and leave
				// position mode, reloading the live data only if historyData was in use.
				setZoomDuration(10);
				graph1.setShiftInternal(0);
				graph2.setShiftInternal(0);
				graph3.setShiftInternal(0);
				graph4.setShiftInternal(0);
				if (historyData != null) {
					historyData = null;
					refreshGraphs();
				}
			} else if (itemId == R.id.menu_graph_view_two_days) {
				setZoomDuration(5);
				graph1.setShiftInternal(0);
				graph2.setShiftInternal(0);
				graph3.setShiftInternal(0);
				graph4.setShiftInternal(0);
				if (historyData != null) {
					historyData = null;
					refreshGraphs();
				}
			} else if (itemId == R.id.menu_graph_view_since_unplugged) {
				// Acts only on a change; any position list is dropped first, so loadSinceViewData
				// starts from live data.
				if (sinceView != 1) {
					sinceView = 1;
					LimbMath.saveGraphSinceView(sinceView);
					if (historyData != null) {
						historyData = null;
						refreshGraphs();
					}
					loadSinceViewData();
				}
			} else if (itemId == R.id.menu_graph_view_since_plugged) {
				if (sinceView != 2) {
					sinceView = 2;
					LimbMath.saveGraphSinceView(sinceView);
					if (historyData != null) {
						historyData = null;
						refreshGraphs();
					}
					loadSinceViewData();
				}
			} else if (itemId == R.id.menu_history_full) {
				// Switches the list between every record and changes only; this also decides
				// whether onCreateContextMenu fills nextTime.
				historyView.setFullHistory(true);
				BatteryUtils.setHistoryFull(true);
			} else if (itemId == R.id.menu_history_changes) {
				historyView.setFullHistory(false);
				BatteryUtils.setHistoryFull(false);
			} else if (itemId == R.id.menu_show_mA) {
				final ModeTask task = new ModeTask(this, 0);
				task.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, new Void[0]);
				trackTask(task);
				return true;
			} else if (itemId == R.id.menu_show_percent_hour) {
				final ModeTask task = new ModeTask(this, 1);
				task.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, new Void[0]);
				trackTask(task);
				return true;
			} else if (selectedTime != NO_SELECTION) {
				if (itemId == R.id.menu_remove_data) {
					// A nextTime of 0 or a count of at most one gives the single-record message;
					// otherwise the message names the count and both ends of the range.
					int count = historyStore.countRecords(nextTime, selectedTime + 1);
					String msg;
					if (nextTime == 0 || count <= 1)
						msg = getString(R.string.text_remove_single_data,
								FormatUtils.formatDateTimeLong(getAppContext(), new Date(selectedTime)));
					else
						msg = getString(R.string.text_remove_multi_data, count,
								FormatUtils.formatDateTimeLong(getAppContext(), new Date(nextTime)),
								FormatUtils.formatDateTimeLong(getAppContext(), new Date(selectedTime)));
					// Nothing is removed here; the dialog is given ModeCallback to act on the
					// answer.
					new PermissionDialog(getActivity(), msg, new ModeCallback(this, 0), true);
					return true;
				} else {
					final MultiTask task = new MultiTask(this);
					task.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, new Void[0]);
					trackTask(task);
					return true;
				}
			} else if (selectedMarkerId != -1) {
				if (itemId == R.id.menu_marker_remove) {
					final ModeTask task = new ModeTask(this, 3);
					task.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, new Void[0]);
					trackTask(task);
					return true;
				} else if (itemId == R.id.menu_marker_edit) {
					final BatteryLoadTask task = new BatteryLoadTask(10, this);
					task.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, new Context[] { getAppContext() });
					trackTask(task);
				}
			}
		}
		return false;
	}

	/**
	 * A pending rebuild repeats the onCreateView setup with fresh preferences and then loads data;
	 * otherwise only the list's unit options are refreshed.
	 */
	@Override
	public final void onFragmentShown() {
		if (needsRebuild) {
			resetLayout(R.layout.at_battery_graph);
			sinceView = DisplayUtil.getPrefs().getInt("graphSinceView", 0);
			useThemeColor = BatteryUtils.isGraphThemeColor();
			initHistoryView();
			initGraphViews();
			refreshGraphs();
		} else {
			historyView.setShowMA(BatteryUtils.isShowMa(getAppContext()));
			historyView.setUnitMilli(BatteryUtils.isMaMwUnit(getAppContext()));
		}
		super.onFragmentShown();
	}

	/**
	 * In all-graphs mode graph1, graph3 and graph4 already show Percent, Temperature and Voltage,
	 * so graph2 gets that list of types it must not take. Any other view or mode gets null,
	 * meaning nothing is excluded.
	 */
	public final ArrayList getSpecialDataTypes(View view) {
		if ((DisplayUtil.loadGraphFlags(5, graphPrefsKey) & 8) != 0) {
			if (view.getId() == R.id.bmw_graph2) {
				ArrayList typeArray = new ArrayList();
				typeArray.add(GraphMode.Percent);
				typeArray.add(GraphMode.Temperature);
				typeArray.add(GraphMode.Voltage);
				return typeArray;
			}
		}
		return null;
	}

	/**
	 * In all-graphs mode only graph2 may change type. The series id picks a GraphMode, with the
	 * -20x and -10x ids of one type mapping alike, and a type in the exclusion list is refused;
	 * unknown ids map to no type and are allowed. Example: graph2 in all-graphs mode with id -104
	 * maps to Temperature and returns false.
	 */
	public final boolean isDataTypeAllowed(View view, GraphSeries series) {
		if ((DisplayUtil.loadGraphFlags(5, graphPrefsKey) & 8) != 0) {
			if (view.getId() != R.id.bmw_graph2)
				return false;
		}
		GraphMode mode = null;
		// map the graph series id to its data type
		switch (series.id) {
		case -200:
		case -100:
			mode = GraphMode.Percent;
			break;
		case -201:
		case -101:
			mode = GraphMode.Consumption;
			break;
		case -202:
		case -102:
			mode = GraphMode.ConsumptionW;
			break;
		case -203:
		case -103:
			mode = GraphMode.PercentHour;
			break;
		case -104:
			mode = GraphMode.Temperature;
			break;
		case -105:
			mode = GraphMode.Voltage;
			break;
		}

		if (mode != null) {
			ArrayList list = getSpecialDataTypes(view);
			if (list != null) {
				if (list.contains(mode))
					return false;
			}
		}

		return true;
	}

	/**
	 * Applies a series picked on graph1 or graph2, using the same id mapping and exclusions as
	 * isDataTypeAllowed. graph3 and graph4 are ignored, and so is graph1 in all-graphs mode.
	 */
	public final void onDataTypeSelected(View view, GraphSeries series) {
		if ((DisplayUtil.loadGraphFlags(5, graphPrefsKey) & 8) != 0) {
			if (view.getId() != R.id.bmw_graph2)
				return;
		}
		if (view != graph1 && view != graph2)
			return;
		// setGraphDataType works on selectedGraph, so it must be set before the call.
		selectedGraph = (ccc71_graph_view) view;
		GraphMode mode = null;
		// map the graph series id to its data type
		switch (series.id) {
		case -200:
		case -100:
			mode = GraphMode.Percent;
			break;
		case -201:
		case -101:
			mode = GraphMode.Consumption;
			break;
		case -202:
		case -102:
			mode = GraphMode.ConsumptionW;
			break;
		case -203:
		case -103:
			mode = GraphMode.PercentHour;
			break;
		case -104:
			mode = GraphMode.Temperature;
			break;
		case -105:
			mode = GraphMode.Voltage;
			break;
		}

		if (mode != null) {
			ArrayList list = getSpecialDataTypes(view);
			if (list == null || !list.contains(mode))
				setGraphDataType(mode);
		}
	}

	/**
	 * Binds the four graphs, wires their listeners and menus, restores saved color and scale,
	 * links them, and sets visibility from the saved bit set. It reads historyView, so
	 * initHistoryView must run first; it returns early while the fragment is detached or has no
	 * root view.
	 */
	public final void initGraphViews() {
		if (getActivity() == null || rootView == null)
			return;

		Context ctx = getAppContext();
		// Each fragment class keeps its own saved graph types, chosen by the instanceof flag.
		graph1Type = LimbMath.getGraphShowMode(ctx, this instanceof SpecialHistoryFragment);
		graph2Type = BatteryUtils.getGraphShow(ctx, this instanceof SpecialHistoryFragment);

		graph1 = (ccc71_graph_view) rootView.findViewById(R.id.bmw_graph1);
		graph2 = (ccc71_graph_view) rootView.findViewById(R.id.bmw_graph2);
		graph3 = (ccc71_graph_view) rootView.findViewById(R.id.bmw_graph3);
		graph4 = (ccc71_graph_view) rootView.findViewById(R.id.bmw_graph4);

		graph1.setOnClickListener(this);
		graph1.setOnEvent(this);
		registerForContextMenu(graph1);

		graph2.setOnClickListener(this);
		graph2.setOnEvent(this);
		registerForContextMenu(graph2);

		graph3.setOnClickListener(this);
		graph3.setOnEvent(this);
		registerForContextMenu(graph3);

		graph4.setOnClickListener(this);
		graph4.setOnEvent(this);
		registerForContextMenu(graph4);

		graph1.setThemeColor(useThemeColor);
		graph2.setThemeColor(useThemeColor);
		graph3.setThemeColor(useThemeColor);
		graph4.setThemeColor(useThemeColor);

		// Index 0 to 3 matches what the min/max menu item saves.
		graph1.setAutoScale(BatteryUtils.isGraphAutoScale(0));
		graph2.setAutoScale(BatteryUtils.isGraphAutoScale(1));
		graph3.setAutoScale(BatteryUtils.isGraphAutoScale(2));
		graph4.setAutoScale(BatteryUtils.isGraphAutoScale(3));

		// all graphs share one list of linked views
		ccc71_graph_view[] linkedGraphs = { graph2, graph3, graph4 };
		// The list starts with graph1, then gets the other graphs with nulls and repeats skipped;
		// the loop below gives every member that same list object.
		graph1.linkedViews = new ArrayList<>();
		graph1.linkedViews.add(graph1);
		for (int i = 0; i < 3; i++) {
			ccc71_graph_view linked = linkedGraphs[i];
			if (linked != null && !graph1.linkedViews.contains(linked))
				graph1.linkedViews.add(linked);
		}
		for (Object linked : graph1.linkedViews)
			((ccc71_graph_view) linked).linkedViews = graph1.linkedViews;

		// When present, the panel is bound to graph1 and replaces the graphs' own popups.
		dataPanel = (lib3c_data_panel) rootView.findViewById(R.id.bmw_data_panel);
		if (dataPanel != null) {
			dataPanel.setParams(graph1, true, false, GraphColors.palette);
			dataPanel.setShowClose(true);
			graph1.setShowPopup(false);
			graph2.setShowPopup(false);
			graph3.setShowPopup(false);
			graph4.setShowPopup(false);
		}

		int flags = DisplayUtil.loadGraphFlags(5, graphPrefsKey);
		// Only the low four bits count. 0 is the default layout: graph1, graph2 and the list are
		// shown and the method returns before the later steps, leaving graph3, graph4 and the
		// length label as inflated.
		int flagValue = (flags & 15);
		View extraGraphs = rootView.findViewById(R.id.bmw_extra_graphs);
		if (flagValue == 0) {
			graph1.setVisibility(View.VISIBLE);
			graph2.setVisibility(View.VISIBLE);
			historyView.setVisibility(View.VISIBLE);
			graph1.showStatusBar = false;
			graph2.showStatusBar = true;
			graph1.setShowMarkers(true);
			graph2.setShowMarkers(false);
			return;
		}
		// Otherwise everything is hidden first and each set bit turns its part back on, later bits
		// overriding the status bar and marker choices of earlier ones.
		graph1.setVisibility(View.GONE);
		graph2.setVisibility(View.GONE);
		historyView.setVisibility(View.GONE);
		if ((flags & 1) != 0) {
			graph1.setVisibility(View.VISIBLE);
			graph1.showStatusBar = true;
			graph2.showStatusBar = false;
			graph1.setShowMarkers(true);
			graph2.setShowMarkers(false);
		}
		if ((flags & 2) != 0) {
			graph2.setVisibility(View.VISIBLE);
			graph1.showStatusBar = false;
			graph2.showStatusBar = true;
			// With both graph1 and graph2 shown, graph1 keeps the markers and graph2 the status
			// bar.
			if ((flags & 1) != 0) {
				graph2.setShowMarkers(false);
			} else {
				graph1.setShowMarkers(false);
				graph2.setShowMarkers(true);
			}
		}
		if ((flags & 4) != 0) {
			historyView.setVisibility(View.VISIBLE);
			// The list's span is highlighted only when a graph is shown too; with the list alone
			// (value 4) no highlight is set.
			if (flagValue != 4) {
				long[] view_range = historyView.getViewRange();
				graph1.setHighlight(view_range[0], view_range[1], false);
				graph2.setHighlight(view_range[0], view_range[1], false);
				graph3.setHighlight(view_range[0], view_range[1], false);
				graph4.setHighlight(view_range[0], view_range[1], false);
			}
		} else {
			graph1.setHighlight(NO_SELECTION, NO_SELECTION, false);
			graph2.setHighlight(NO_SELECTION, NO_SELECTION, false);
			graph3.setHighlight(NO_SELECTION, NO_SELECTION, false);
			graph4.setHighlight(NO_SELECTION, NO_SELECTION, false);
		}
		if ((flags & 8) != 0) {
			graph1.setVisibility(View.VISIBLE);
			graph2.setVisibility(View.VISIBLE);
			graph3.setVisibility(View.VISIBLE);
			graph4.setVisibility(View.VISIBLE);
			if (extraGraphs != null)
				extraGraphs.setVisibility(View.VISIBLE);
			graph1.showStatusBar = false;
			graph2.showStatusBar = false;
			graph3.showStatusBar = false;
			graph4.showStatusBar = true;
			graph1.setShowMarkers(true);
			graph2.setShowMarkers(false);
			graph3.setShowMarkers(false);
			graph4.setShowMarkers(false);
		} else {
			graph3.setVisibility(View.GONE);
			graph4.setVisibility(View.GONE);
			if (extraGraphs != null)
				extraGraphs.setVisibility(View.GONE);
		}
		// The list-only layout has no graph, so the length label is hidden.
		if (flagValue == 4) {
			rootView.findViewById(R.id.bmw_graphic_length).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.bmw_graphic_length).setVisibility(View.VISIBLE);
		}

		// Resizes the list container to the visibility just chosen.
		updateHistoryLayout();
	}

	/**
	 * Binds the history list and sets its font scale, units, power display and placeholder text;
	 * initGraphViews depends on it running first. Returns early while detached or without a root
	 * view.
	 */
	public final void initHistoryView() {
		if (getActivity() == null || rootView == null)
			return;

		Context ctx = getAppContext();
		// Large screens get scale text scaled by 1.5.
		ccc71_scale_view.setFontSize(ctx, PowerUtil.isLargeScreen(ctx) ? 1.5f : 1.0f);

		historyView = (ccc71_history_view) rootView.findViewById(R.id.bmw_history_text);
		historyView.setShowMA(BatteryUtils.isShowMa(getAppContext()));
		historyView.setUnitMilli(BatteryUtils.isMaMwUnit(getAppContext()));
		registerForContextMenu(historyView);
		historyView.setOnViewSwitch(this);
		// showPower is the inverse of the prefer-mA setting; onStateChanged keeps the two in step.
		historyView.showPower = !LimbMath.isPreferMa();
		historyView.setText(getString(R.string.text_loading_history));
		historyView.setOnMissingDataListener(new ModeCallback(this, 1));
	}

	/**
	 * Shows type on selectedGraph and saves it only for graph1 or graph2; for graph3 or graph4 the
	 * data changes but nothing is saved. Data comes from historyData in position mode, else from
	 * the live cache.
	 */
	public final void setGraphDataType(GraphMode type) {
		if (selectedGraph == null)
			return;

		Context ctx = getAppContext();
		// The ordinal indexes both GraphMode.values() and graphTitleIds.
		int typeValue = type.ordinal();

		if (selectedGraph == graph1) {
			graph1Type = typeValue;
			LimbMath.saveShowGraph(ctx, graph1Type, this instanceof SpecialHistoryFragment);
		} else if (selectedGraph == graph2) {
			graph2Type = typeValue;
			BatteryUtils.setShowGraph2(ctx, graph2Type, this instanceof SpecialHistoryFragment);
		}

		ArrayList history = historyData;
		if (history == null) {
			history = BatteryHistoryStore.cachedHistory;
		}

		selectedGraph.setData(GraphMode.values()[typeValue], history, LimbMath.graphTitleIds[typeValue],
				BatteryHistoryStore.getLatestTime());
		if (batteryInfo != null && batteryInfo.dualBattery)
			selectedGraph.setSecondBattery(true);
		// Keeps a visible data panel in step at graph1's current index.
		if (dataPanel != null && dataPanel.getVisibility() == View.VISIBLE)
			dataPanel.updateDisplay(graph1.getCurrentIndex());
	}

	/**
	 * Applies one zoom factor to all four graphs, saves it as graphZoom for refreshGraphs to
	 * restore, and updates the length label.
	 */
	public final void setZoomDuration(float duration) {
		graph1.setZoomFactor(duration);
		graph2.setZoomFactor(duration);
		graph3.setZoomFactor(duration);
		graph4.setZoomFactor(duration);
		PrefsEditor prefs = new PrefsEditor(DisplayUtil.getPrefs());
		prefs.putFloat("graphZoom", duration);
		DisplayUtil.savePrefs(prefs);
		updateGraphLengthLabel();

		// already saved the graph zoom, so set since view back to none
		if (DisplayUtil.getPrefs().getInt("graphSinceView", 0) != 0) {
			sinceView = 0;
			LimbMath.saveGraphSinceView(sinceView);
		}
	}

	/**
	 * Starts SinceViewTask for since views 1 and 2.
	 */
	public final void loadSinceViewData() {
		// only load when necessary
		if (sinceView == 0)
			return;

		final SinceViewTask task = new SinceViewTask(this);
		task.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, new Void[0]);
		trackTask(task);
	}

	/**
	 * A visible list takes the free space (height 0, weight 1); otherwise a visible data panel
	 * makes the container wrap its content; otherwise it collapses to height 0 with no weight.
	 * Needs historyView set, and leaves layouts without the container alone.
	 */
	public final void updateHistoryLayout() {
		View layout = rootView.findViewById(R.id.bmw_history_container);
		if (layout == null)
			return;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
		boolean show_history = (historyView.getVisibility() == View.VISIBLE);
		if (show_history) {
			params.height = 0;
			params.weight = 1.0f;
		} else if (dataPanel != null && dataPanel.getVisibility() == View.VISIBLE) {
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			params.weight = 0.0f;
		} else {
			params.height = 0;
			params.weight = 0.0f;
		}
		layout.setLayoutParams(params);
	}

	/**
	 * Acts only in live mode, with a history store and list bit 4 set. With full false it only
	 * updates the placeholder, dual-battery and power settings. With full true it hands the cached
	 * list to the view, shows the no-history text for an empty loaded list, or the loading text
	 * while the cache is not loaded.
	 */
	public final void loadHistoryFromCache(boolean full) {
		if (historyStore != null && historyData == null) {
			if ((DisplayUtil.loadGraphFlags(5, graphPrefsKey) & 4) != 0) {
				if (!BatteryHistoryStore.loaded)
					historyView.setText(getString(R.string.text_loading_history));

				if (batteryInfo != null && batteryInfo.dualBattery)
					historyView.setDualBatteries(true);
				historyView.showPower = !LimbMath.isPreferMa();

				if (full) {
					ArrayList history = BatteryHistoryStore.cachedHistory;
					if (history != null && BatteryHistoryStore.loaded) {
						if (history.size() == 0) {
							historyView.setText(getString(R.string.text_no_history));
							return;
						}

						historyView.setHistoryData(history, BatteryUtils.isHistoryFull());
					} else {
						historyView.setText(getString(R.string.text_loading_history));
					}
				}
			}
		}
	}

	/**
	 * Shows graph1's visible span and grid step once the history has loaded; before that the label
	 * keeps its old text.
	 */
	public final void updateGraphLengthLabel() {
		if (graph1 != null && historyStore != null && BatteryHistoryStore.loaded) {
			TextView view1 = (TextView) rootView.findViewById(R.id.bmw_graphic_length);
			view1.setText(getString(R.string.text_graphic_length) + " " + graph1.getLengthString() + " - "
					+ getString(R.string.text_grid_length) + " " + graph1.getGridLengthString());
			// 0.8 times the app's text scale.
			view1.setTextSize(0.8f * DisplayUtil.getTextScale());
		}
	}

	/**
	 * Loads older history for the given duration into historyData with a tracked
	 * OlderHistoryLoadTask; does nothing without a history store.
	 */
	@Override
	public final void onDuration(long duration) {
		if (historyStore == null)
			return;

		boolean clear = false;

		// A non-null historyData means the graphs show their own list for a chosen position
		// instead of the live BatteryHistoryStore.cachedHistory. The first call copies the live list into a
		// new ArrayList, and clear tells the task that the copy is fresh.
		if (historyData == null) {
			if (BatteryHistoryStore.cachedHistory != null)
				historyData = new ArrayList(BatteryHistoryStore.cachedHistory);
			else
				historyData = new ArrayList();
			clear = true;
		}

		final OlderHistoryLoadTask task = new OlderHistoryLoadTask(this, duration, clear);
		task.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, new Void[0]);
		trackTask(task);
	}

	/**
	 * Switches between power and current display. The old showPower is saved as prefer-mA first,
	 * so afterwards showPower equals !isPreferMa() as initHistoryView sets it: showPower true
	 * saves prefer-mA true and turns showPower false. Markers are cleared and the adapter told to
	 * redraw.
	 */
	@Override
	public final void onStateChanged(boolean isChecked) {
		LimbMath.savePreferMa(historyView.showPower);
		historyView.showPower = !historyView.showPower;
		historyView.setMarkers(null);
		((HistoryAdapter) historyView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Acts only in position mode. If historyData ends at the same time as the live cache, the view
	 * is back at the present, so historyData is dropped and the live graphs redrawn; otherwise
	 * LoadPositionHistoryTask loads the list for timestamp.
	 */
	@Override
	public final void onPosition(long timestamp) {
		if (historyData != null && historyStore != null) {
			ArrayList history = BatteryHistoryStore.cachedHistory;
			if (history != null) {
				HistoryEntry last = null, last2 = null;
				int length = historyData.size() - 1;
				last = (length >= 0 ? (HistoryEntry) historyData.get(length) : null);
				long i = 0;
				// A list with fewer than two entries leaves i at 0, which never matches, so a task
				// is started.
				if (length > 0 && last != null && last.date != null)
					i = last.date.getTime();
				last2 = (HistoryEntry) ListUtils.getFromEnd(history, 1);
				long j = 0;
				if (last2 != null && last2.date != null)
					j = last2.date.getTime();
				// Both times must be equal and nonzero; two undated entries do not count as a
				// match.
				if (i == j && i != 0) {
					historyData = null;
					refreshGraphs();
					return;
				}
			}

			final LoadPositionHistoryTask task = new LoadPositionHistoryTask(this, timestamp);
			task.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, new Void[0]);
			trackTask(task);
		}
	}

	/**
	 * Redraws the graphs from the live cache and restarts the marker load. In position mode only
	 * the list text is updated and the marker task runs; the graph data stays as the position
	 * tasks left it.
	 */
	@Override
	public final void refreshGraphs() {
		loadHistoryFromCache(false);

		if (historyStore != null && historyData == null) {
			// first grab the current shift if necessary
			float shift = 0.0f;
			if (graph1 != null) {
				shift = graph1.getShift();
			}

			// now set the data to show
			Context ctx = getAppContext();
			graph1.setTemperatureUnit(DisplayUtil.getTemperatureScale(ctx), DisplayUtil.getTemperatureUnit(ctx));
			graph2.setTemperatureUnit(DisplayUtil.getTemperatureScale(ctx), DisplayUtil.getTemperatureUnit(ctx));
			graph3.setTemperatureUnit(DisplayUtil.getTemperatureScale(ctx), DisplayUtil.getTemperatureUnit(ctx));
			graph4.setTemperatureUnit(DisplayUtil.getTemperatureScale(ctx), DisplayUtil.getTemperatureUnit(ctx));
			useThemeColor = BatteryUtils.isGraphThemeColor();
			graph1.setThemeColor(useThemeColor);
			graph2.setThemeColor(useThemeColor);
			graph3.setThemeColor(useThemeColor);
			graph4.setThemeColor(useThemeColor);

			if (batteryInfo != null && batteryInfo.dualBattery) {
				graph1.setSecondBattery(true);
				graph2.setSecondBattery(true);
				graph3.setSecondBattery(true);
				graph4.setSecondBattery(true);
			}

			// Zoom defaults to 10 when none was saved. graph1's shift, read before any change, is
			// then given to all four so they stay aligned.
			float zoom = DisplayUtil.getPrefs().getFloat("graphZoom", 10.0f);
			graph1.setZoomFactor(zoom);
			graph2.setZoomFactor(zoom);
			graph3.setZoomFactor(zoom);
			graph4.setZoomFactor(zoom);

			graph1.setShiftInternal(shift);
			graph2.setShiftInternal(shift);
			graph3.setShiftInternal(shift);
			graph4.setShiftInternal(shift);

			ArrayList history = BatteryHistoryStore.cachedHistory;
			// initialize data
			int ids[] = LimbMath.graphTitleIds;
			graph1.setData(GraphMode.values()[graph1Type], history, ids[graph1Type], BatteryHistoryStore.getLatestTime());
			graph2.setData(GraphMode.values()[graph2Type], history, ids[graph2Type], BatteryHistoryStore.getLatestTime());

			// graph3 and graph4 get fixed Temperature and Voltage data, and only in all-graphs
			// mode.
			int flags = DisplayUtil.loadGraphFlags(5, graphPrefsKey);
			if ((flags & 8) != 0) {
				graph3.setData(GraphMode.Temperature, history, ids[2]);
				graph4.setData(GraphMode.Voltage, history, ids[3]);
			}
			updateGraphLengthLabel();
			loadSinceViewData();
		}

		if (historyStore == null)
			return;

		// Runs on the default executor and is not passed to trackTask, unlike the other tasks
		// here.
		GraphMarkersLoadTask task = new GraphMarkersLoadTask(BatteryGraphFragment.this, true);
		task.execute(new Void[0]);
	}

	@Override
	public final String getHelpUrl() {
		return "https://help.example/wp/?p=230";
	}

	/**
	 * Highlights the given span on graph1 and graph2, and on graph3 and graph4 only while
	 * all-graphs mode shows them.
	 */
	@Override
	public final void onBuffer(long timestamp, long duration, boolean show) {
		graph1.setHighlight(timestamp, duration, show);
		graph2.setHighlight(timestamp, duration, show);
		if ((DisplayUtil.loadGraphFlags(5, graphPrefsKey) & 8) != 0) {
			graph3.setHighlight(timestamp, duration, show);
			graph4.setHighlight(timestamp, duration, show);
		}
	}

	/**
	 * Remembers the tapped graph as the target of later menu actions such as min/max and data
	 * type.
	 */
	@Override
	public final void onClick(View v) {
		if (v instanceof ccc71_graph_view)
			selectedGraph = (ccc71_graph_view) v;
	}

	/**
	 * After resetLayout the list and graphs are bound again, list first because initGraphViews
	 * reads it, and then the data is reloaded.
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		resetLayout(R.layout.at_battery_graph);

		initHistoryView();
		initGraphViews();
		refreshGraphs();
	}

	/**
	 * Builds the menu for a graph or a history row, removes the items that do not apply, and
	 * stores the selection onContextMenuItem will read. Returns without a menu while the fragment
	 * is detached.
	 */
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		int flags = DisplayUtil.loadGraphFlags(5, graphPrefsKey);
		Activity parent = getActivity();
		if (parent == null)
			return;

		if (v instanceof ccc71_graph_view) {
			selectedGraph = (ccc71_graph_view) v;
			parent.getMenuInflater().inflate(R.menu.bmw_menu_graphs, menu);
			// Clearing the row selection keeps the row-only branches of onContextMenuItem from
			// firing for a graph menu.
			selectedTime = 0;
			selectedMarkerId = -1;
			// remove menu elements that don't apply
			if ((flags & 8) == 8) {
				// In all-graphs mode hide and restore are not offered.
				menu.removeItem(R.id.menu_hide_current_data);
				menu.removeItem(R.id.menu_restore_all_data);
			}
			// With both graphs shown (bits 1 and 2, or the default 0) full view is offered,
			// otherwise split; flags 1 removes full and keeps split.
			if ((flags & 3) == 3 || flags == 0)
				menu.removeItem(R.id.menu_graph_split);
			else
				menu.removeItem(R.id.menu_graph_full);
			// Dual-battery devices get neither color item; otherwise only the item for the other
			// color choice remains.
			if (batteryInfo == null || !batteryInfo.dualBattery) {
				if (useThemeColor)
					menu.removeItem(R.id.menu_use_theme_color);
				else
					menu.removeItem(R.id.menu_use_coded_color);
			} else {
				menu.removeItem(R.id.menu_use_theme_color);
				menu.removeItem(R.id.menu_use_coded_color);
			}

			// Graph2, or any graph outside all-graphs mode, keeps the data submenu minus excluded
			// types; graph1, graph3 and graph4 in all-graphs mode lose it.
			if ((flags & 8) == 0 || v.getId() == R.id.bmw_graph2) {
				// remove inappropriate data types
				ArrayList list = getSpecialDataTypes(v);
				MenuItem item = menu.findItem(R.id.menu_graph_data);
				if (list != null && item != null && item.hasSubMenu()) {
					for (Object object : list) {
						GraphMode type = (GraphMode) object;
						int id = -1;
						switch (type) {
						case Percent: // 0
							id = R.id.menu_graph_data_percent;
							break;
						case Consumption: // 1
							id = R.id.menu_graph_data_mA;
							break;
						case PercentHour: // 5
							id = R.id.menu_graph_data_phour;
							break;
						case Temperature: // 2
							id = R.id.menu_graph_data_T;
							break;
						case ConsumptionW: // 4
							id = R.id.menu_graph_data_mW;
							break;
						case Voltage: // 3
							id = R.id.menu_graph_data_mV;
							break;
						}
						item.getSubMenu().removeItem(id);
					}
				}
			} else {
				menu.removeItem(R.id.menu_graph_data);
			}
			// Type 0 cannot be hidden, so hide is removed while it is shown.
			if (v == graph1) {
				if (graph1Type == 0)
					menu.removeItem(R.id.menu_hide_current_data);
			} else {
				if (graph2Type == 0)
					menu.removeItem(R.id.menu_hide_current_data);
			}
			// check if anything is not shown
			Context ctx = getAppContext();
			// Restore is offered only when at least one type is hidden.
			if (!DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_HIDE_DRAIN), false)
					&& !DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_HIDE_DRAINW), false)
					&& !DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_HIDE_VOLT), false)
					&& !DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_HIDE_TEMP), false)
					&& !DisplayUtil.getPrefs().getBoolean(ctx.getString(R.string.PREFSKEY_HIDE_PHOUR), false))
				menu.removeItem(R.id.menu_restore_all_data);
		} else if (v instanceof ccc71_history_view) {
			ccc71_history_view history = (ccc71_history_view) v;
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			View item_view = info.targetView;
			// A row's Long tag holds its time; a row without one is treated as a marker and
			// identified by its view id.
			Long tag = (Long) item_view.getTag();
			selectedTime = (tag != null ? tag.longValue() : 0);
			nextTime = 0;
			if (selectedTime == 0)
				selectedMarkerId = item_view.getId();
			else
				selectedMarkerId = -1;
			selectedGraph = null;
			parent.getMenuInflater().inflate(R.menu.bmw_menu_history, menu);

			// now remove the inapplicable entries
			if (!history.fullHistory && (history.getChildCount() - 1) > history.indexOfChild(item_view)) {
				// Runs only in changes-only mode when another child view follows the row; that
				// child's time becomes nextTime.
				tag = (Long) history.getChildAt(history.indexOfChild(item_view) + 1).getTag();
				nextTime = (tag != null ? tag.longValue() : 0);
			}
			// Timed rows offer data removal and marker adding; marker rows offer edit and remove.
			if (selectedTime != NO_SELECTION) {
				menu.removeItem(R.id.menu_marker_edit);
				menu.removeItem(R.id.menu_marker_remove);
			} else {
				menu.removeItem(R.id.menu_marker_add);
				menu.removeItem(R.id.menu_remove_data);
			}
			if (!LimbMath.areMarkersEnabled(getAppContext())) {
				menu.removeItem(R.id.menu_marker_edit);
				menu.removeItem(R.id.menu_marker_remove);
				menu.removeItem(R.id.menu_marker_add);
			}
			// Only the unit switch that leads away from the current preference is kept.
			if (LimbMath.isPreferMa())
				menu.removeItem(R.id.menu_show_mA);
			else
				menu.removeItem(R.id.menu_show_percent_hour);
		}
		// Applies to both menu kinds; the list is looked up from the root view.
		int history_flags = ((ccc71_history_view) rootView.findViewById(R.id.bmw_history_text)).fullHistory ? 1 : 2;
		// The item for the current mode is removed, leaving the switch to the other one.
		if (history_flags == 1)
			menu.removeItem(R.id.menu_history_full);
		else
			menu.removeItem(R.id.menu_history_changes);
		// Bit 4 set, or the default layout 0, means the list is shown, so only hide is offered.
		if ((flags & 4) == 4 || flags == 0)
			menu.removeItem(R.id.menu_history_show);
		else
			menu.removeItem(R.id.menu_history_hide);
	}

	/**
	 * Inflates the layout and binds the list and graphs in the order initGraphViews needs; no data
	 * is loaded here.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflateLayout(inflater, container, R.layout.at_battery_graph);
		// sinceView and the color choice are read before initGraphViews, which applies
		// useThemeColor.
		sinceView = DisplayUtil.getPrefs().getInt("graphSinceView", 0);
		useThemeColor = BatteryUtils.isGraphThemeColor();
		initHistoryView();
		initGraphViews();
		return rootView;
	}

	/**
	 * Detaches the list's adapter and clears historyView before the base class runs its own
	 * teardown.
	 */
	@Override
	public final void onDestroy() {
		if (historyView != null) {
			historyView.setAdapter(null);
			historyView = null;
		}
		super.onDestroy();
	}
}
