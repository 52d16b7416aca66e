/*
 * Shows battery history as up to four graphs and a scrollable history list inside a fragment, and
 * handles their clicks, zoom and context menus. initHistoryView must run before initGraphViews,
 * because the latter sets the visibility of historyView. initGraphViews then lays the views out
 * from a four-bit state stored under prefsKey, which the menu handlers rewrite. Graphs draw either
 * from the shared historyStore or, while historyCopy is non-null, from that snapshot; the snapshot
 * blocks live refreshes until it is dropped. Zoom, shift, theme colour and the second-battery flag
 * are kept equal on all four graphs, and slow work runs through runTask with background tasks.
 */
package app.battery;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Date;

import lib3c.app.battery.widgets.ccc71_graph_view;
import lib3c.app.battery.widgets.ccc71_history_view;
import lib3c.app.battery.widgets.ccc71_scale_view;

/**
 * Listens to the history store, graph clicks and graph events itself, so each graph view and the
 * history list report back to this one object.
 */
public class BatteryGraphFragment extends BaseFragment2 implements BatteryHistoryListener, View.OnClickListener, GraphEventListener {
    public static final int DEFAULT_INDEX = 0;

    // menu infos
    public ccc71_graph_view selectedGraph = null;
    /**
     * Copy of the persisted theme-colour choice. It is read before initGraphViews, which pushes it
     * to all four graphs.
     */
    public boolean useThemeColor = false;

    /**
     * Set by initHistoryView and set to null in onDestroy. initGraphViews and most menu handlers
     * use it without a null check, so they rely on initHistoryView having run first.
     */
    public ccc71_history_view historyView = null;

    /**
     * Timestamp tag of the history row under the context menu, or 0 when that row carries no Long
     * tag, which marks it as a marker row.
     */
    public long selectedHistoryTime = 0;
    /**
     * Tag of the next row when the list shows changes only, giving the end of the selected range;
     * 0 otherwise.
     */
    public long selectedHistoryEnd = 0;
    /**
     * View id of a marker row under the context menu; -1 when a data row was chosen or a graph
     * menu was opened.
     */
    public int selectedMarkerId = -1;

    /**
     * Indexes into both GraphMode.values() and GraphColors.modeColors, so one number picks both
     * what graph1 plots and its colour.
     */
    public int graph1Type;
    /**
     * Same as graph1Type for graph2. In all-graphs mode it is kept within the types 1, 4 and 5.
     */
    public int graph2Type;
    public ccc71_graph_view graph1 = null;
    public ccc71_graph_view graph2 = null;
    /**
     * graph3 and graph4 are only filled in all-graphs mode (state bit 8), always with Temperature
     * and Voltage.
     */
    public ccc71_graph_view graph3 = null;
    public ccc71_graph_view graph4 = null;
    /**
     * When non-null, a snapshot of records that the graphs draw from instead of
     * historyStore.records. While it is set, refreshAllGraphs skips its graph updates and
     * loadHistoryData returns at once. Setting it back to null and refreshing returns the graphs
     * to the live store.
     */
    public ArrayList historyCopy;
    /**
     * 0 when no since-mode is active, 1 for since unplugged, 2 for since plugged. Any zoom change,
     * from the menu or from a pinch, resets it to 0.
     */
    public int sinceMode;

    /**
     * Name of the preference holding the graph-layout bitmask that every method here reads and
     * writes.
     */
    public String prefsKey = "batteryGraphViews";

    /**
     * Reads the stored graph selections and layout state, binds the four graph views, and sets
     * each view's visibility, labels, markers and highlight from the state bits. Nothing happens
     * until both the activity and the root view exist.
     */
    public final void initGraphViews() {
        if (getActivity() == null)
            return;

        if (rootView == null) {
            return;
        }

        // restore preferences
        Context context = getFragmentContext();
        // The flag keeps the graph selections of BatteryDetailFragment apart from those of other
        // fragments, both when reading here and when saving on click.
        boolean battery = this instanceof BatteryDetailFragment;
        graph1Type = GraphColors.getGraph1Index(context, battery);
        graph2Type = UiUtils.getGraphMode(context, battery);

        graph1 = rootView.findViewById(R.id.bmw_graph1);
        graph2 = rootView.findViewById(R.id.bmw_graph2);
        graph3 = rootView.findViewById(R.id.bmw_graph3);
        graph4 = rootView.findViewById(R.id.bmw_graph4);
        // Each graph reports plain clicks to onClick and zoom changes to onZoomChanged, and opens
        // the context menu built in onCreateContextMenu.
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

        // Auto-scale is stored per graph position, with index 0 to 3 matching graph1 to graph4,
        // and is toggled by the min/max menu item.
        graph1.setAutoScale(UiUtils.isGraphAlwaysShown(0));
        graph2.setAutoScale(UiUtils.isGraphAlwaysShown(1));
        graph3.setAutoScale(UiUtils.isGraphAlwaysShown(2));
        graph4.setAutoScale(UiUtils.isGraphAlwaysShown(3));

        int graphState = PrefsUtil.getGraphState(5, prefsKey);
        // Only the low four bits count: 1 shows graph1, 2 shows graph2, 4 shows the history list,
        // and 8 shows all four graphs.
        graphState &= 0xf;

        View rv = rootView.findViewById(R.id.bmw_extra_graphs);

        Log.w("vendor.app.bm", "Graph view state " + graphState + " from id " + prefsKey + " in " + this.getClass().getSimpleName());

        // State 0 is the default layout: graph1, graph2 and the list are visible, with labels on
        // graph2 and markers on graph1. graph3, graph4 and the extra-graphs container are left
        // untouched in this branch.
        if (graphState == 0) {
            graph1.setVisibility(View.VISIBLE);
            graph2.setVisibility(View.VISIBLE);
            historyView.setVisibility(View.VISIBLE);
            graph1.showScreenLabels = false;
            graph2.showScreenLabels = true;
            graph1.setShowMarkers(true);
            graph2.setShowMarkers(false);
        }
        else {
            // Starts from everything hidden; each set bit below then shows its part again.
            graph1.setVisibility(View.GONE);
            graph2.setVisibility(View.GONE);
            historyView.setVisibility(View.GONE);

            if ((graphState & 1) != 0) {
                graph1.setVisibility(View.VISIBLE);
                graph1.showScreenLabels = true;
                graph2.showScreenLabels = false;
                graph1.setShowMarkers(true);
                graph2.setShowMarkers(false);
            }

            // If bits 1 and 2 are both set (state 3), labels move to graph2 while markers stay on
            // graph1 from the block above. If only bit 2 is set, graph2 alone gets the markers.
            if ((graphState & 2) != 0) {
                graph2.setVisibility(View.VISIBLE);
                graph1.showScreenLabels = false;
                graph2.showScreenLabels = true;
                if ((graphState & 1) != 0) {
                    graph2.setShowMarkers(false);
                }
                else {
                    graph1.setShowMarkers(false);
                    graph2.setShowMarkers(true);
                }
            }

            if ((graphState & 4) != 0) {
                historyView.setVisibility(View.VISIBLE);

                // With state exactly 4 only the list is visible, so there is no visible graph to
                // highlight. Otherwise the graphs mark the time range the list currently shows.
                if (graphState != 4) {
                    long[] range = historyView.getViewRange();
                    graph1.setHighlight(range[0], range[1], false);
                    graph2.setHighlight(range[0], range[1], false);
                    graph3.setHighlight(range[0], range[1], false);
                    graph4.setHighlight(range[0], range[1], false);
                }
            } else {
                // With the list hidden, a zero range clears any highlight left from before.
                graph1.setHighlight(0, 0, false);
                graph2.setHighlight(0, 0, false);
                graph3.setHighlight(0, 0, false);
                graph4.setHighlight(0, 0, false);
            }

            // Bit 8 overrides what bits 1 and 2 did: all four graphs become visible, no graph
            // shows screen labels, and only graph1 draws markers.
            if ((graphState & 8) != 0) {
                graph1.setVisibility(View.VISIBLE);
                graph2.setVisibility(View.VISIBLE);
                graph3.setVisibility(View.VISIBLE);
                graph4.setVisibility(View.VISIBLE);
                if (rv != null)
                    rv.setVisibility(View.VISIBLE);

                graph1.showScreenLabels = false;
                graph2.showScreenLabels = false;
                graph3.showScreenLabels = false;
                graph4.showScreenLabels = false;

                graph1.setShowMarkers(true);
                graph2.setShowMarkers(false);
                graph3.setShowMarkers(false);
                graph4.setShowMarkers(false);
            }
            else {
                graph3.setVisibility(View.GONE);
                graph4.setVisibility(View.GONE);
                if (rv != null)
                    rv.setVisibility(View.GONE);
            }

            // The length caption is hidden only when the list alone is shown (state 4).
            if (graphState == 4)
                rootView.findViewById(R.id.bmw_graphic_length).setVisibility(View.GONE);
            else
                rootView.findViewById(R.id.bmw_graphic_length).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the history list, applies the mA display preference and the unit mode, and shows a
     * loading text until data arrives. It must run before initGraphViews.
     */
    public final void initHistoryView() {
        if (getActivity() == null)
            return;

        // initialize history view
        if (rootView == null) {
            return;
        }

        Context context = getFragmentContext();
        // Scale text is enlarged by half on tablets.
        ccc71_scale_view.setFontSize(context, DeviceUtils.isTablet(context) ? 1.5f : 1.0f);

        historyView = rootView.findViewById(R.id.bmw_history_text);
        historyView.setShowMA(UiUtils.shouldShowMilliamps(getFragmentContext()));
        registerForContextMenu(historyView);
        historyView.setOnViewSwitch(this);
        // perHour is kept as the inverse of the prefer-percent preference. onLoadFinished flips
        // both together.
        historyView.perHour = !GraphColors.isPreferPercent();
        historyView.setText(getString(R.string.text_loading_history));
        // ClickListener with code 0 handles the list's request for data it lacks.
        historyView.setOnMissingDataListener(new ClickListener(BatteryGraphFragment.this, 0));
    }

    /**
     * Applies one zoom factor to every graph, saves it, and updates the length caption. The
     * duration items map hours to zoom as 120 divided by hours, for example 12 hours gives 10 and
     * 2 days gives 2.5. A fixed duration ends any since-mode, both in this field and in the saved
     * setting.
     */
    public final void applyZoomFactor(float zf) {
        graph1.setZoomFactor(zf);
        graph2.setZoomFactor(zf);
        graph3.setZoomFactor(zf);
        graph4.setZoomFactor(zf);

        GraphColors.saveZoom(zf);

        updateGraphLength();

        if (GraphColors.getSinceMode() != 0) {
            sinceMode = 0;
            GraphColors.setSinceMode(sinceMode);
        }
    }

    /**
     * Does nothing while sinceMode is 0. Otherwise SinceDataTask fetches the range for the current
     * mode.
     */
    public final void refreshSincePlugged() {
        if (sinceMode == 0) {
            Log.d("vendor.app.bm", "Since (un)plugged - not set");
            return;
        }

        Log.d("vendor.app.bm", "Since (un)plugged - Set " + sinceMode);
        runTask(new SinceDataTask(this).executeUI());
    }

    /**
     * Starts a BatteryBackgroundTask to reload the store, passing update through; it is skipped
     * when there is no store.
     */
    public final void reloadHistory(boolean update) {
        if (historyStore == null)
            return;

        new BatteryBackgroundTask(BatteryGraphFragment.this, update).execute();
    }

    /**
     * Fills the history list from the live store. It returns early while a snapshot is active or
     * when bit 4 of the stored state is clear. With wait false it only prepares the view: loading
     * text, dual-battery flag and unit mode.
     */
    public final void loadHistoryData(boolean wait) {
        if (historyStore == null || historyCopy != null)
            return;

        // if we are disabling history, no need to load data
        int graphState = PrefsUtil.getGraphState(5, prefsKey);
        graphState &= 0xf;
        if ((graphState & 4) == 0)
            return;

        // loaded is read from the class, so the loading text appears whenever no store has
        // finished loading yet.
        if (!BatteryHistoryStore.loaded)
            historyView.setText(getString(R.string.text_loading_history));

        if (config != null && config.secondBattery) {
            historyView.setDualBatteries(true);
        }
        historyView.perHour = !GraphColors.isPreferPercent();

        // With wait true, data goes in only once the store has loaded. An empty record list shows
        // the no-history text instead of an empty list.
        if (wait) {
            if (historyStore.records != null && historyStore.loaded) {
                if (historyStore.records.size() == 0)
                    historyView.setText(getString(R.string.text_no_history));
                else
                    historyView.setHistoryData(historyStore.records, UiUtils.isHistoryFull());
            } else
                historyView.setText(getString(R.string.text_loading_history));
        }
    }

    /**
     * Writes the caption from graph1's visible length and grid length. This covers all graphs
     * because they share one zoom factor. It is skipped until the graphs are bound and the store
     * has loaded.
     */
    public final void updateGraphLength() {
        if (graph1 == null || historyStore == null)
            return;
        if (!historyStore.loaded)
            return;
        TextView length = rootView.findViewById(R.id.bmw_graphic_length);
        length.setText(getString(R.string.text_graphic_length) + " " + graph1.getLengthString() + " - " + getString(R.string.text_grid_length) + " " + graph1.getGridLengthString());
        // Caption text is set to 0.8 times the user's font scale.
        length.setTextSize(0.8f * PrefsUtil.getFontScale());
    }

    @Override
    public final void onLoadFinished(boolean hasRecords) {
        Log.v("vendor.app.bm", "switching preferMA = " + historyView.perHour);
        GraphColors.setPreferPercent(historyView.perHour);
        historyView.perHour = !historyView.perHour;
        historyView.setMarkers(null);
        ((HistoryAdapter) historyView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public final void refreshAllGraphs() {
        loadHistoryData(false);
        if (historyStore != null && historyCopy == null) {
            // graph1's shift is read before any setting is reapplied and then given to all four
            // graphs, so the scroll position survives the refresh.
            float shift = 0;
            if (graph1 != null)
                shift = graph1.getShift();
            Context context = getFragmentContext();
            graph1.setTemperatureUnit(PrefsUtil.getTempUnit(context), PrefsUtil.getTempUnitLabel(context));
            graph2.setTemperatureUnit(PrefsUtil.getTempUnit(context), PrefsUtil.getTempUnitLabel(context));
            graph3.setTemperatureUnit(PrefsUtil.getTempUnit(context), PrefsUtil.getTempUnitLabel(context));
            graph4.setTemperatureUnit(PrefsUtil.getTempUnit(context), PrefsUtil.getTempUnitLabel(context));
            useThemeColor = UiUtils.isGraphThemeColor();
            graph1.setThemeColor(useThemeColor);
            graph2.setThemeColor(useThemeColor);
            graph3.setThemeColor(useThemeColor);
            graph4.setThemeColor(useThemeColor);

            if (config != null && config.secondBattery) {
                graph1.setSecondBattery(true);
                graph2.setSecondBattery(true);
                graph3.setSecondBattery(true);
                graph4.setSecondBattery(true);
            }

            // Falls back to a zoom of 10, which is the 12-hour duration, when none is saved.
            float zf = PrefsUtil.getPrefs().getFloat("graphZoom", 10);
            graph1.setZoomFactor(zf);
            graph2.setZoomFactor(zf);
            graph3.setZoomFactor(zf);
            graph4.setZoomFactor(zf);

            graph1.setShift(shift);
            graph2.setShift(shift);
            graph3.setShift(shift);
            graph4.setShift(shift);

            ArrayList history = historyStore.records;
            GraphMode[] modes = GraphMode.values();
            int[] colors = GraphColors.modeColors;
            // Live data is passed with the store's latest timestamp; snapshot data elsewhere is
            // passed without one.
            graph1.setData(modes[graph1Type], history, colors[graph1Type], historyStore.getLatestTimestamp());
            graph2.setData(modes[graph2Type], history, colors[graph2Type], historyStore.getLatestTimestamp());
            int graphState = PrefsUtil.getGraphState(5, prefsKey);
            // graph3 and graph4 use colour slots 2 and 3, the same type numbers that mean
            // temperature and voltage in the hide-data handler.
            if ((graphState & 8) != 0) {
                graph3.setData(GraphMode.Temperature, history, colors[2]);
                graph4.setData(GraphMode.Voltage, history, colors[3]);
            }

            updateGraphLength();
            // Last step, so a since-mode range is loaded after the fresh data has been set.
            refreshSincePlugged();
        }

        reloadHistory(true);
    }

    @Override
    public final void onRecordAdded(final long time) {
        Log.v("vendor.app.bm", "graphics_fragment - OnScrollStart(" + DateFormatter.formatTime(getFragmentContext(), new Date(time)) + ")");
        if (historyCopy == null)
            return;
        if (historyStore == null)
            return;

        if (historyStore.records != null) {
            long t1 = 0;
            long t2 = 0;
            // A snapshot with one entry or none leaves t1 at 0, and then it never matches the
            // store.
            int size1 = historyCopy.size() - 1;
            if (size1 > 0 && historyCopy.get(size1) != null && ((HistoryEntry) historyCopy.get(size1)).date != null) {
                t1 = ((HistoryEntry) historyCopy.get(size1)).date.getTime();
            }

            size1 = historyStore.records.size() - 1;
            if (historyStore.records.get(size1) != null && ((HistoryEntry) historyStore.records.get(size1)).date != null) {
                t2 = ((HistoryEntry) historyStore.records.get(size1)).date.getTime();
            }

            if (t1 == t2 && t2 != 0) {
                // no active override, the store is the standard history
                historyCopy = null;
                Log.d("vendor.app.bm", "graphics_fragment - restoring standard history (total " + size1 + " records)!");
                refreshAllGraphs();
                return;
            }
        }

        runTask(new ScrollTask(this, time).executeUI());
    }

    @Override
    public final void onHistoryCleared(long startTime) {
        if (historyStore == null)
            return;

        boolean restore = false;
        if (historyCopy == null) {
            if (historyStore.records == null)
                historyCopy = new ArrayList();
            else
                historyCopy = new ArrayList(historyStore.records);
            restore = true;
        }

        runTask(new ScrollDataTask(this, startTime, restore).executeUI());
    }

    @Override
    public final String getHelpUrl() {
        return "https://vendor.example/android/?q=node/584";
    }

    @Override
    public final void onRangeLoaded(long first, long last, boolean mA) {
        graph1.setHighlight(first, last, mA);
        graph2.setHighlight(first, last, mA);
        int graphState = PrefsUtil.getGraphState(5, prefsKey);
        if ((graphState & 8) != 0) {
            graph3.setHighlight(first, last, mA);
            graph4.setHighlight(first, last, mA);
        }
    }

    @Override
    public final void onClick(final View v) {
        int clickedViewId = v.getId();
        int graphState = PrefsUtil.getGraphState(5, prefsKey);

        int[] colors = GraphColors.modeColors;
        if ((graphState & 8) != 0) {
            if (clickedViewId == R.id.bmw_graph2) {
                switch(graph2Type) {
                    case 1: graph2Type = 4; break;
                    case 4: graph2Type = 5; break;
                    case 5: graph2Type = 1; break;
                }
                UiUtils.setGraphMode(getFragmentContext(), graph2Type, this instanceof BatteryDetailFragment);
                if (historyCopy != null)
                    ((ccc71_graph_view)v).setData(GraphMode.values()[graph2Type], historyCopy, colors[graph2Type]);
                else if (historyStore != null)
                    ((ccc71_graph_view)v).setData(GraphMode.values()[graph2Type], historyStore.records, colors[graph2Type], historyStore.getLatestTimestamp());
                // Replotting can reset per-graph settings, so the second-battery flag is set again
                // after each setData.
                if (config != null && config.secondBattery) {
                    ((ccc71_graph_view) v).setSecondBattery(true);
                }
            }
        }
        else if (clickedViewId == R.id.bmw_graph1) {
            graph1Type = GraphColors.cycleGraph1Index(getFragmentContext(), this instanceof BatteryDetailFragment);
            if (historyCopy != null)
                ((ccc71_graph_view)v).setData(GraphMode.values()[graph1Type], historyCopy, colors[graph1Type]);
            else if (historyStore != null)
                ((ccc71_graph_view)v).setData(GraphMode.values()[graph1Type], historyStore.records, colors[graph1Type], historyStore.getLatestTimestamp());
            if (config != null && config.secondBattery) {
                ((ccc71_graph_view) v).setSecondBattery(true);
            }
        }
        else if (clickedViewId == R.id.bmw_graph2) {
            graph2Type = UiUtils.updateGraphMode(getFragmentContext(), this instanceof BatteryDetailFragment);
            if (historyCopy != null)
                ((ccc71_graph_view)v).setData(GraphMode.values()[graph2Type], historyCopy, colors[graph2Type]);
            else if (historyStore != null)
                ((ccc71_graph_view)v).setData(GraphMode.values()[graph2Type], historyStore.records, colors[graph2Type], historyStore.getLatestTimestamp());
            if (config != null && config.secondBattery) {
                ((ccc71_graph_view) v).setSecondBattery(true);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLayout(R.layout.at_battery_graph);
        initHistoryView();
        initGraphViews();
        refreshAllGraphs();
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        int graphState = PrefsUtil.getGraphState(5, prefsKey);
        if (v instanceof ccc71_graph_view) {
            selectedGraph = (ccc71_graph_view)v;
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.bmw_menu_graphs, menu);

            selectedHistoryTime = 0;
            selectedMarkerId = -1;

            // In all-graphs mode the graph types are fixed, so the hide and restore data items are
            // removed.
            if ((graphState & 8) == 8) {
                menu.removeItem(R.id.menu_hide_current_data);
                menu.removeItem(R.id.menu_restore_all_data);
            }

            // States 0 and 3 already show both graphs, so only the full-size item is offered.
            // Every other state offers the split item.
            if ((graphState & 3) == 3 || graphState == 0)
                menu.removeItem(R.id.menu_graph_split);
            else
                menu.removeItem(R.id.menu_graph_full);

            // With a second battery neither colour toggle appears. Otherwise only the toggle to
            // the mode not in use is kept.
            if (config != null && config.secondBattery) {
                menu.removeItem(R.id.menu_use_theme_color);
                menu.removeItem(R.id.menu_use_coded_color);
            }
            else if (useThemeColor) {
                menu.removeItem(R.id.menu_use_theme_color);
            } else {
                menu.removeItem(R.id.menu_use_coded_color);
            }


            // Type 0 cannot be hidden. graph3 and graph4 fall to the graph2Type check.
            if (v == graph1) {
                if (graph1Type == 0) {
                    menu.removeItem(R.id.menu_hide_current_data);
                }

            } else if (graph2Type == 0) {
                menu.removeItem(R.id.menu_hide_current_data);
            }

            Context context = getFragmentContext();
            // The restore item stays only when at least one data type is hidden.
            if (!GraphColors.isDrainHidden(context)
            && !GraphColors.isDrainWHidden(context)
            && !GraphColors.isPHourHidden(context)
            && !GraphColors.isTempHidden(context)
            && !GraphColors.isVoltHidden(context)) {
                menu.removeItem(R.id.menu_restore_all_data);
            }
        }
        else if (v instanceof ccc71_history_view) {
            // Rows carry their timestamp as a Long tag. A row without one is a marker row,
            // identified by its view id instead.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            View row = info.targetView;
            Log.v("vendor.app.bm", "Context menu on " + row + " / " + v);
            Long time = (Long) row.getTag();
            selectedHistoryTime = (time != null ? time : 0);
            selectedHistoryEnd = 0;
            if (selectedHistoryTime == 0)
                selectedMarkerId = row.getId();
            else
                selectedMarkerId = -1;
            Log.v("vendor.app.bm", "Context menu at " + selectedHistoryTime + " / " + selectedMarkerId);
            selectedGraph = null;
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.bmw_menu_history, menu);
            ccc71_history_view historyView = (ccc71_history_view) v;
            // In changes-only mode the next visible row's timestamp becomes the end of the range
            // that remove-data acts on.
            if (!historyView.fullHistory && historyView.getChildCount() - 1 > historyView.indexOfChild(row)) {
                time = (Long) historyView.getChildAt(historyView.indexOfChild(row)+1).getTag();
                selectedHistoryEnd = (time != null ? time : 0);
            }
            Log.v("vendor.app.bm", "Context menu at " + selectedHistoryTime + " / " + selectedMarkerId + " / " + selectedHistoryEnd);

            // Data rows offer adding a marker and removing data; marker rows offer editing or
            // removing the marker. All marker items go when marker editing is disabled.
            if (selectedHistoryTime != 0) {
                menu.removeItem(R.id.menu_marker_edit);
                menu.removeItem(R.id.menu_marker_remove);
            } else {
                menu.removeItem(R.id.menu_marker_add);
                menu.removeItem(R.id.menu_remove_data);
            }

            if (!GraphColors.isMarkerEditEnabled(getFragmentContext())) {
                menu.removeItem(R.id.menu_marker_edit);
                menu.removeItem(R.id.menu_marker_remove);
                menu.removeItem(R.id.menu_marker_add);
            }

            // Only the unit the list is not showing is offered.
            if (GraphColors.isPreferPercent())
                menu.removeItem(R.id.menu_show_mA);
            else
                menu.removeItem(R.id.menu_show_percent_hour);
        }

        // Common to both menus. The list is found again by id, and the local variable hides the
        // field. The history-show item is kept only when bit 4 is clear and the state is not 0.
        ccc71_history_view historyView = rootView.findViewById(R.id.bmw_history_text);
        if (historyView.fullHistory)
            menu.removeItem(R.id.menu_history_full);
        else
            menu.removeItem(R.id.menu_history_changes);

        if ((graphState & 4) == 4 || graphState == 0)
            menu.removeItem(R.id.menu_history_show);
        else
            menu.removeItem(R.id.menu_history_hide);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateLayout(container, inflater, R.layout.at_battery_graph);

        // restore settings
        sinceMode = GraphColors.getSinceMode();
        useThemeColor = UiUtils.isGraphThemeColor();

        initHistoryView();
        initGraphViews();

        // done initializing
        return rootView;
    }

    @Override
    public final void onDestroy() {
        if (historyView != null) {
            historyView.setAdapter(null);
            historyView = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        View rv = rootView.findViewById(R.id.bmw_extra_graphs);

        int[] colors = GraphColors.modeColors;
        if (itemId == R.id.menu_use_coded_color) {
            useThemeColor = false;
            UiUtils.setGraphThemeColor(false);
            graph1.setThemeColor(useThemeColor);
            graph2.setThemeColor(useThemeColor);
            graph3.setThemeColor(useThemeColor);
            graph4.setThemeColor(useThemeColor);

            // Colour changes also refresh the status and estimates sections, and the special
            // section except in BatteryDetailFragment.
            refreshSection("status");
            refreshSection("estimates");
            if (!(this instanceof BatteryDetailFragment))
                refreshSection("special");
        }
        else if (itemId == R.id.menu_use_theme_color) {
            useThemeColor = true;
            UiUtils.setGraphThemeColor(true);
            graph1.setThemeColor(useThemeColor);
            graph2.setThemeColor(useThemeColor);
            graph3.setThemeColor(useThemeColor);
            graph4.setThemeColor(useThemeColor);
            refreshSection("status");
            refreshSection("estimates");
            if (!(this instanceof BatteryDetailFragment))
                refreshSection("special");
        }

        else if (itemId == R.id.menu_graph_all) {
            int graphState = PrefsUtil.getGraphState(5, prefsKey);
            PrefsUtil.putGraphState((graphState | 8) & ~3, prefsKey);
            graph1.setVisibility(View.VISIBLE);
            graph2.setVisibility(View.VISIBLE);
            graph3.setVisibility(View.VISIBLE);
            graph4.setVisibility(View.VISIBLE);
            if (rv != null)
                rv.setVisibility(View.VISIBLE);
            ArrayList history;
            if (historyCopy != null)
                history = historyCopy;
            else
                history = historyStore.records;
            if (graph1Type != 0) {
                graph1Type = 0;
                GraphColors.setGraph1Index(getFragmentContext(), graph1Type, this instanceof BatteryDetailFragment);
            }
            if (graph2Type != 1 && graph2Type != 4 && graph2Type != 5) {
                graph2Type = 1;
                UiUtils.setGraphMode(getFragmentContext(), graph2Type, this instanceof BatteryDetailFragment);
            }
            GraphMode[] modes = GraphMode.values();
            graph2.setData(modes[graph2Type], history, colors[graph2Type]);
            graph1.setData(GraphMode.Percent, history, colors[0]);
            graph3.setData(GraphMode.Temperature, history, colors[2]);
            graph4.setData(GraphMode.Voltage, history, colors[3]);
            graph1.showScreenLabels = false;
            graph2.showScreenLabels = false;
            graph3.showScreenLabels = false;
            graph4.showScreenLabels = false;
            graph1.setShowMarkers(true);
            graph2.setShowMarkers(false);
            graph3.setShowMarkers(false);
            graph4.setShowMarkers(false);

            return true;
        }
        else if (itemId == R.id.menu_graph_full) {
            int graphState = PrefsUtil.getGraphState(5, prefsKey);
            // Full-size graph2 sets bit 2 and clears bits 1 and 8: state 7 becomes 6. Otherwise
            // graph1 goes full: bit 1 is set and bits 2 and 8 are cleared, so 7 becomes 5.
            // Highlights on both graphs are cleared either way.
            if (selectedGraph == graph2) {
                PrefsUtil.putGraphState((graphState | 2) & ~9, prefsKey);
                graph1.setVisibility(View.GONE);
                graph2.setVisibility(View.VISIBLE);
                graph3.setVisibility(View.GONE);
                graph4.setVisibility(View.GONE);
                if (rv != null)
                    rv.setVisibility(View.GONE);
                graph2.showScreenLabels = true;
                graph1.setShowMarkers(false);
                graph2.setShowMarkers(true);
            }
            else {
                PrefsUtil.putGraphState((graphState | 1) & ~0xa, prefsKey);
                graph1.setVisibility(View.VISIBLE);
                graph2.setVisibility(View.GONE);
                graph3.setVisibility(View.GONE);
                graph4.setVisibility(View.GONE);
                if (rv != null)
                    rv.setVisibility(View.GONE);
                graph1.showScreenLabels = true;
                graph1.setShowMarkers(true);
                graph2.setShowMarkers(false);
            }
            graph1.setHighlight(0, 0, false);
            graph2.setHighlight(0, 0, false);

            return true;
        }
        else if (itemId == R.id.menu_graph_split) {
            // Sets bits 1 and 2 and clears bit 8: state 12 becomes 7.
            int graphState = PrefsUtil.getGraphState(5, prefsKey);
            PrefsUtil.putGraphState((graphState | 3) & ~8, prefsKey);
            graph1.setVisibility(View.VISIBLE);
            graph2.setVisibility(View.VISIBLE);
            graph3.setVisibility(View.GONE);
            graph4.setVisibility(View.GONE);
            if (rv != null)
                rv.setVisibility(View.GONE);

            graph1.showScreenLabels = false;
            graph2.showScreenLabels = true;

            graph1.setShowMarkers(true);
            graph2.setShowMarkers(false);

            return true;
        }

        else if (itemId == R.id.menu_history_hide) {
            // Clears the history bit. When no graph bit is set (state 0 or 4), hiding the list
            // would leave nothing visible, so the state is forced to 0xB (graph bits 1, 2 and 8),
            // and the layout is rebuilt and refreshed. State 7 becomes 3 without a rebuild, since
            // the graphs are already shown.
            historyView.setVisibility(View.GONE);
            historyView.setText(getString(R.string.text_loading_history));
            int graphState = PrefsUtil.getGraphState(5, prefsKey);
            boolean forced = (graphState & 11) == 0;
            if (forced)
                graphState = 0xB;
            PrefsUtil.putGraphState(graphState & 0xB, prefsKey);
            if (forced) {
                initGraphViews();
                refreshAllGraphs();
            }
            graph1.setHighlight(0, 0, false);
            graph2.setHighlight(0, 0, false);

            return true;
        }
        else if (itemId == R.id.menu_history_show) {
            // Sets bit 4 and highlights the list's range. With a snapshot, the list is filled from
            // it directly, using the last entry's date as the current time, or now if the snapshot
            // is empty.
            historyView.setVisibility(View.VISIBLE);
            historyView.setShowMA(UiUtils.shouldShowMilliamps(getFragmentContext()));
            int graphState = PrefsUtil.getGraphState(5, prefsKey);
            PrefsUtil.putGraphState(graphState | 4, prefsKey);

            long[] range = historyView.getViewRange();
            graph1.setHighlight(range[0], range[1], false);
            graph2.setHighlight(range[0], range[1], false);

            if (historyCopy == null) {
                loadHistoryData(true);
            } else {
                if (config != null && config.secondBattery) {
                    historyView.setDualBatteries(true);
                }
                historyView.perHour = !GraphColors.isPreferPercent();
                int size = historyCopy.size();
                Date now;
                if (size > 0)
                    now = ((HistoryEntry)historyCopy.get(size - 1)).date;
                else
                    now = new Date();
                historyView.setHistoryData(historyCopy, UiUtils.isHistoryFull(), now);
            }
            return true;
        }
        else if (itemId == R.id.menu_graph_minmax) {
            // Toggles auto-scale on the chosen graph and saves it under that graph's position, 0
            // to 3.
            if (selectedGraph != null) {
                boolean set = !selectedGraph.getAutoScale();
                selectedGraph.setAutoScale(set);
                selectedGraph.invalidate();
                if (selectedGraph == graph1) {
                    UiUtils.setGraphAlwaysShown(0, set);
                } else if (selectedGraph == graph2) {
                    UiUtils.setGraphAlwaysShown(1, set);
                } else if (selectedGraph == graph3) {
                    UiUtils.setGraphAlwaysShown(2, set);
                } else if (selectedGraph == graph4) {
                    UiUtils.setGraphAlwaysShown(3, set);
                }
            }

            return true;
        }
        else if (itemId == R.id.menu_hide_current_data) {
            int type;
            Context context = getFragmentContext();
            if (selectedGraph == graph1) {
                type = GraphColors.getGraph1Index(context, this instanceof BatteryDetailFragment);
            }
            else {
                type = UiUtils.getGraphMode(context, this instanceof BatteryDetailFragment);
            }
            switch (type) {
                case 1:
                {
                    PrefsEditor2 prefs = PrefsUtil.edit();
                    prefs.putBoolean(context.getString(R.string.PREFSKEY_HIDE_DRAIN), true);
                    PrefsUtil.commit(prefs);
                    break;
                }
                case 2:
                {
                    PrefsEditor2 prefs = PrefsUtil.edit();
                    prefs.putBoolean(context.getString(R.string.PREFSKEY_HIDE_TEMP), true);
                    PrefsUtil.commit(prefs);
                    break;
                }
                case 3:
                {
                    PrefsEditor2 prefs = PrefsUtil.edit();
                    prefs.putBoolean(context.getString(R.string.PREFSKEY_HIDE_VOLT), true);
                    PrefsUtil.commit(prefs);
                    break;
                }
                case 4:
                {
                    PrefsEditor2 prefs = PrefsUtil.edit();
                    prefs.putBoolean(context.getString(R.string.PREFSKEY_HIDE_DRAINW), true);
                    PrefsUtil.commit(prefs);
                    break;
                }
                case 5:
                {
                    PrefsEditor2 prefs = PrefsUtil.edit();
                    prefs.putBoolean(context.getString(R.string.PREFSKEY_HIDE_PHOUR), true);
                    PrefsUtil.commit(prefs);
                    break;
                }
            }
            if (selectedGraph == graph1) {
                graph1Type = GraphColors.cycleGraph1Index(context, this instanceof BatteryDetailFragment);
                if (historyCopy != null) {
                    graph1.setData(GraphMode.values()[graph1Type], historyCopy, colors[graph1Type]);
                } else if (historyStore != null) {
                    graph1.setData(GraphMode.values()[graph1Type], historyStore.records, colors[graph1Type], historyStore.getLatestTimestamp());
                }
                if (config != null && config.secondBattery) {
                    graph1.setSecondBattery(true);
                }
            } else {
                graph2Type = UiUtils.updateGraphMode(context, this instanceof BatteryDetailFragment);
                if (historyCopy != null) {
                    graph2.setData(GraphMode.values()[graph2Type], historyCopy, colors[graph2Type]);
                } else if (historyStore != null) {
                    graph2.setData(GraphMode.values()[graph2Type], historyStore.records, colors[graph2Type], historyStore.getLatestTimestamp());
                }
                if (config != null && config.secondBattery) {
                    graph2.setSecondBattery(true);
                }
            }
        }
        else if (itemId == R.id.menu_restore_all_data) {
            // Clears all five hide flags, each in its own commit, then confirms with a toast.
            // Graphs are not replotted here.
            Context context = getFragmentContext();
            PrefsEditor2 prefs = PrefsUtil.edit();
            prefs.putBoolean(context.getString(R.string.PREFSKEY_HIDE_DRAIN), false);
            PrefsUtil.commit(prefs);
            prefs = PrefsUtil.edit();
            prefs.putBoolean(context.getString(R.string.PREFSKEY_HIDE_DRAINW), false);
            PrefsUtil.commit(prefs);
            prefs = PrefsUtil.edit();
            prefs.putBoolean(context.getString(R.string.PREFSKEY_HIDE_PHOUR), false);
            PrefsUtil.commit(prefs);
            prefs = PrefsUtil.edit();
            prefs.putBoolean(context.getString(R.string.PREFSKEY_HIDE_TEMP), false);
            PrefsUtil.commit(prefs);
            prefs = PrefsUtil.edit();
            prefs.putBoolean(context.getString(R.string.PREFSKEY_HIDE_VOLT), false);
            PrefsUtil.commit(prefs);
            ToastUtils.showToast(BatteryGraphFragment.this, R.string.text_op_success);
        }
        else if (itemId == R.id.menu_graph_duration_2_hours) {
            applyZoomFactor(60.0f);
        }
        else if (itemId == R.id.menu_graph_duration_3_hours) {
            applyZoomFactor(40.0f);
        }
        else if (itemId == R.id.menu_graph_duration_6_hours) {
            applyZoomFactor(20.0f);
        }
        else if (itemId == R.id.menu_graph_duration_12_hours) {
            applyZoomFactor(10.0f);
        }
        else if (itemId == R.id.menu_graph_duration_24_hours) {
            applyZoomFactor(5.0f);
        }
        else if (itemId == R.id.menu_graph_duration_2_days) {
            applyZoomFactor(2.5f);
        }
        else if (itemId == R.id.menu_graph_view_today) {
            applyZoomFactor(5.0f);

            graph1.setShift(0.0f);
            graph2.setShift(0.0f);
            graph3.setShift(0.0f);
            graph4.setShift(0.0f);

            if (historyCopy != null) {
                historyCopy = null;
                refreshAllGraphs();
            }
        }
        else if (itemId == R.id.menu_graph_view_two_days) {
            applyZoomFactor(2.5f);

            graph1.setShift(0.0f);
            graph2.setShift(0.0f);
            graph3.setShift(0.0f);
            graph4.setShift(0.0f);

            if (historyCopy != null) {
                historyCopy = null;
                refreshAllGraphs();
            }
        }
        else if (itemId == R.id.menu_graph_view_since_unplugged) {
            // Acts only when the mode changes. The snapshot is dropped and the graphs refreshed
            // first, then SinceDataTask loads the range for the new mode.
            if (sinceMode != 1) {
                sinceMode = 1;
                GraphColors.setSinceMode(sinceMode);
                if (historyCopy != null) {
                    historyCopy = null;
                    refreshAllGraphs();
                }
                refreshSincePlugged();
            }
        }
        else if (itemId == R.id.menu_graph_view_since_plugged) {
            if (sinceMode != 2) {
                sinceMode = 2;
                GraphColors.setSinceMode(sinceMode);
                if (historyCopy != null) {
                    historyCopy = null;
                    refreshAllGraphs();
                }
                refreshSincePlugged();
            }
        }

        else if (itemId == R.id.menu_history_full) {
            // The history layout choice is saved as well as applied, so later loads use it.
            historyView.setFullHistory(true);
            UiUtils.setHistoryFull(true);
        }
        else if (itemId == R.id.menu_history_changes) {
            historyView.setFullHistory(false);
            UiUtils.setHistoryFull(false);
        }

        // popup menus

        else if (itemId == R.id.menu_show_mA) {
            // Codes 0 and 1 select the unit action of CalibrationTask; code 3 is used for marker
            // removal below.
            runTask(new CalibrationTask(this, 0).executeUI());
            return true;
        }
        else if (itemId == R.id.menu_show_percent_hour) {
            runTask(new CalibrationTask(this, 1).executeUI());
            return true;
        }
        else if (selectedHistoryTime != 0) {
            if (itemId == R.id.menu_remove_data) {
                int count = historyStore.countRecords(selectedHistoryEnd, selectedHistoryTime + 1);
                String message;
                if (selectedHistoryEnd == 0 || count <= 1)
                    message = getString(R.string.text_remove_single_data, DateFormatter.formatDateTime(getFragmentContext(), new Date(selectedHistoryTime)));
                else
                    message = getString(R.string.text_remove_multi_data, count, DateFormatter.formatDateTime(getFragmentContext(), new Date(selectedHistoryEnd)), DateFormatter.formatDateTime(getFragmentContext(), new Date(selectedHistoryTime)));
                // The dialog's ClickListener with code 1 carries out the removal after
                // confirmation.
                new ConfirmDialog(getActivity(), message, new ClickListener(this, 1), true);
            } else {
                runTask(new BootCheckTask(this).executeUI());
            }
            return true;
        }
        else if (selectedMarkerId != -1) {
            if (itemId == R.id.menu_marker_remove) {
                runTask(new CalibrationTask(this, 3).executeUI());
                return true;
            }
            else if (itemId == R.id.menu_marker_edit) {
                runTask(new BatteryAsyncTask(this, 10).executeUI(getFragmentContext()));
            }
        }

        return false;
    }

    @Override
    public final void onFragmentShown() {
        if (reinit) {
            // begin init
            setLayout(R.layout.at_battery_graph);

            // restore settings
            sinceMode = GraphColors.getSinceMode();
            useThemeColor = UiUtils.isGraphThemeColor();

            initHistoryView();
            initGraphViews();
            refreshAllGraphs();
        } else {
            historyView.setShowMA(UiUtils.shouldShowMilliamps(getFragmentContext()));
        }
        super.onFragmentShown();
    }

    /**
     * The graph that was zoomed already has the new factor, so only the other three are updated.
     * For example, a pinch on graph3 sets graph1, graph2 and graph4. The factor is saved, any
     * since-mode is ended and the caption updated. Views with other ids are ignored.
     */
    public final void onZoomChanged(View view, float zf) {
        int id = view.getId();
        if (id == R.id.bmw_graph1) {
            GraphColors.saveZoom(zf);

            graph2.setZoomFactor(zf);
            graph3.setZoomFactor(zf);
            graph4.setZoomFactor(zf);

            if (GraphColors.getSinceMode() != 0) {
                sinceMode = 0;
                GraphColors.setSinceMode(sinceMode);
            }

            updateGraphLength();
        }
        else if (id == R.id.bmw_graph2) {
            GraphColors.saveZoom(zf);

            graph1.setZoomFactor(zf);
            graph3.setZoomFactor(zf);
            graph4.setZoomFactor(zf);

            if (GraphColors.getSinceMode() != 0) {
                sinceMode = 0;
                GraphColors.setSinceMode(sinceMode);
            }

            updateGraphLength();
        }
        else if (id == R.id.bmw_graph3) {
            GraphColors.saveZoom(zf);

            graph1.setZoomFactor(zf);
            graph2.setZoomFactor(zf);
            graph4.setZoomFactor(zf);

            if (GraphColors.getSinceMode() != 0) {
                sinceMode = 0;
                GraphColors.setSinceMode(sinceMode);
            }

            updateGraphLength();
        }
        else if (id == R.id.bmw_graph4) {
            GraphColors.saveZoom(zf);

            graph1.setZoomFactor(zf);
            graph2.setZoomFactor(zf);
            graph3.setZoomFactor(zf);

            if (GraphColors.getSinceMode() != 0) {
                sinceMode = 0;
                GraphColors.setSinceMode(sinceMode);
            }

            updateGraphLength();
        }
    }
}
