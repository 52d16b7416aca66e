/*
 * Shows the battery history list and runs the actions of its context menu: full or change-only
 * history, mA or %/h units, adding a marker at a row's time, editing or deleting a marker row, and
 * removing history data. onCreateContextMenu stores the pressed row in selectedTime,
 * selectedEndTime and selectedViewId, and handleMenuItem reads those fields to pick the action, so
 * the two must run in that order. Database work runs in BackgroundTask instances kept in
 * pendingTasks, whose onPostExecute pushes results into the history view. loadHistory fills the
 * view from BatteryHistory.cachedRecords, while onSample and onUptimeChanged grow the local
 * entries list at its end or its front, capped at 10000 records.
 */
package app.battery;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Date;

import lib3c.app.battery_monitor.widgets.ccc71_history_row;
import lib3c.app.battery_monitor.widgets.ccc71_history_view;
import lib3c.app.battery_monitor.widgets.ccc71_scale_view;

public class HistoryFragment extends BatteryMonitorFragment implements StatsCallbacks {

    /**
     * Timestamp of the row pressed in the context menu, or 0 when that row has no Long tag (a
     * marker row); a nonzero value sends handleMenuItem to the add-marker or remove-data branch.
     */
    public long selectedTime = 0;
    /**
     * Timestamp of the child after the pressed row, set only in change-only mode; nonzero makes
     * remove-data count and describe a range instead of one record.
     */
    public long selectedEndTime = 0;
    /**
     * View id of the pressed marker row, used as the marker id for edit and remove; -1 whenever a
     * timestamped row was pressed.
     */
    public int selectedViewId = -1;
    /**
     * Local record list grown by onSample and onUptimeChanged; while it is null onSample does
     * nothing, and once it is set loadHistory returns at once.
     */
    public ArrayList<BatteryRecord> entries;
    /**
     * Markers last read from MarkerDatabase by a background task, handed to the view together with
     * the history data.
     */
    public BatteryMarker [] markers = null;

    @Override
    public String getHelpUrl() {
        return "https://docs.example/android/?q=node/585";
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public boolean handleMenuItem(MenuItem item) {
        Context context = requireAppContext();
        // Without a context no action is handled and the item is reported as not consumed.
        if (context == null) return false;

        final int itemId = item.getItemId();
        // The full and changes items switch the view at once and store the choice in
        // BatterySettings, which loadHistory and onSample read when they set history data.
        if (itemId == ViewIds.menu_history_full) {
            ccc71_history_view e = rootView.findViewById(ViewIds.bmw_history_text);
            e.setFullHistory(true);
            BatterySettings.setFullHistory(true);
            return true;
        }
        if (itemId == ViewIds.menu_history_changes) {
            ccc71_history_view e = rootView.findViewById(ViewIds.bmw_history_text);
            e.setFullHistory(false);
            BatterySettings.setFullHistory(false);
            return true;
        }
        if (itemId == ViewIds.menu_show_mA) {
            // The setting is written off the UI thread, and the history, graphics and special tabs
            // are refreshed only after it completes so they rebuild with the new unit; getActivity
            // is re-read and null-checked before each refresh.
            BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>(10) {
                @Override
                public Void doInBackground(Void[] p) {
                    BatterySettings.setShowMilliAmps(true);
                    return null;
                }
                @Override
                public void onPostExecute(Void result) {
                    TabHostActivity tha = (TabHostActivity) getActivity();
                    if (tha != null) tha.refreshTab("history");
                    tha = (TabHostActivity) getActivity();
                    if (tha != null) tha.refreshTab("graphics");
                    tha = (TabHostActivity) getActivity();
                    if (tha != null) tha.refreshTab("special");
                }
            }.execute(new Void[0]);
            pendingTasks.add(task);
            return true;
        }
        // Same as the mA branch but stores false, so the %/h display is used.
        if (itemId == ViewIds.menu_show_percent_hour) {
            BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>(10) {
                @Override
                public Void doInBackground(Void[] p) {
                    BatterySettings.setShowMilliAmps(false);
                    return null;
                }
                @Override
                public void onPostExecute(Void result) {
                    TabHostActivity tha = (TabHostActivity) getActivity();
                    if (tha != null) tha.refreshTab("history");
                    tha = (TabHostActivity) getActivity();
                    if (tha != null) tha.refreshTab("graphics");
                    tha = (TabHostActivity) getActivity();
                    if (tha != null) tha.refreshTab("special");
                }
            }.execute(new Void[0]);
            pendingTasks.add(task);
            return true;
        }
        // A nonzero selectedTime means a timestamped row was pressed; remove-data is handled here
        // and every other item in this branch adds a marker.
        if (selectedTime != 0) {
            // This is a marker or remove data
            if (itemId == ViewIds.menu_remove_data) {
                String warning;
                // The count uses exclusive bounds: timestamp < selectedTime + 1 includes the
                // pressed row, timestamp > selectedEndTime excludes the next shown row. With
                // selectedTime 5000 and selectedEndTime 2000 it counts records stamped 2001 to
                // 5000; the count is cast to int and passed with the end date before the start
                // date.
                if (selectedEndTime != 0) {
                    warning = getString(StringIds.text_remove_multi_data, (int) batteryHistory.getReadableDatabase().compileStatement(
                            "select count(*) from battery_history where timestamp < " +
                            (selectedTime + 1) + " AND timestamp > " + selectedEndTime + ";").simpleQueryForLong(),
                            ValueFormatter.format(new Date(selectedEndTime)), ValueFormatter.format(new Date(selectedTime)));
                }
                else {
                    // Single-record warning naming only the pressed row's time.
                    warning = getString(StringIds.text_remove_single_data, ValueFormatter.format(new Date(selectedTime)));
                }
                // Nothing is deleted in this method; the dialog's answer goes to a ToggleRelay
                // built on this fragment.
                new ConfirmDialog(getActivity(), warning, new ToggleRelay(this), true, false);
            }
            else {
                // Inserts a marker of UNKNOWN event type at the pressed time, clears selectedTime
                // so a later menu item does not reuse the row, then re-reads the whole marker list
                // so every tab sees the new marker.
                BackgroundTask<Context, Void, Void> task = new BackgroundTask<Context, Void, Void>(10) {
                    private BatteryMarker marker;

                    @Override
                    public Void doInBackground(Context[] ctx) {
                        Context ctxt = ctx[0];

                        marker = MarkerDatabase.insertMarker(ctxt, BatteryMarker.EventType.UNKNOWN, null, 0, new Date(selectedTime));
                        selectedTime = 0;
                        MarkerDatabase mdb = new MarkerDatabase(ctxt);
                        markers = mdb.getAllMarkers();
                        mdb.close();
                        TabHostActivity tha = (TabHostActivity) getActivity();
                        if (tha != null) tha.refreshTab("markers");
                        tha = (TabHostActivity) getActivity();
                        if (tha != null) tha.refreshTab("graphics");
                        // The special tab is refreshed only when this fragment is not a
                        // DefaultHolder.
                        if (!(HistoryFragment.this instanceof DefaultHolder)) {
                            tha = (TabHostActivity) getActivity();
                            if (tha != null) tha.refreshTab("special");
                        }
                        // Marker colours are reloaded before onPostExecute opens the editor.
                        BatteryMarker.loadMarkerColors();
                        pendingTasks.remove(this);
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void result) {
                        // UI work runs only while isGone is false; the new marker is then opened
                        // in the editor.
                        if (!isGone()) {
                            ccc71_history_view bmw_history_text = rootView.findViewById(ViewIds.bmw_history_text);
                            bmw_history_text.setMarkers(markers);
                            
                            HistoryFragment.showMarkerEditor(HistoryFragment.this, marker);
                        }
                    }

                }.execute(new Context[]{context});
                pendingTasks.add(task);
            }
            return true;
        }
        // A marker row was pressed: only remove and edit act here, but any item in this branch is
        // reported as consumed.
        if (selectedViewId != -1) {
            // This is a marker
            if (itemId == ViewIds.menu_marker_remove) {
                BackgroundTask<Context, Void, Void> task = new BackgroundTask<Context, Void, Void>(10) {
                    @Override
                    public Void doInBackground(Context[] ctx) {
                        Context ctxt = ctx[0];
                        // The id is read before selectedViewId is reset to -1 after the delete.
                        int id = selectedViewId;
                        MarkerDatabase mdb = new MarkerDatabase(ctxt);
                        mdb.deleteMarker(id);
                        mdb.close();
                        selectedViewId = -1;

                        // A second MarkerDatabase is opened to reload the list after the delete,
                        // so the tabs and the history view drop the removed marker.
                        mdb = new MarkerDatabase(ctxt);
                        markers = mdb.getAllMarkers();
                        mdb.close();
                        TabHostActivity tha = (TabHostActivity) getActivity();
                        if (tha != null) tha.refreshTab("graphics");
                        tha = (TabHostActivity) getActivity();
                        if (tha != null) tha.refreshTab("markers");
                        if (!(HistoryFragment.this instanceof DefaultHolder)) {
                            tha = (TabHostActivity) getActivity();
                            if (tha != null) tha.refreshTab("special");
                        }
                        pendingTasks.remove(this);
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void result) {
                        if (!isGone()) {
                            ccc71_history_view bmw_history_text = rootView.findViewById(ViewIds.bmw_history_text);
                            bmw_history_text.setMarkers(markers);
                        }
                    }

                }.execute(new Context[]{context});
                pendingTasks.add(task);
            }
            else if (itemId == ViewIds.menu_marker_edit) {
                // Edit loads the marker by id in the background and shows ColorMarkerDialog
                // afterwards; selectedViewId is left as it is.
                BackgroundTask<Context, Void, Void> task = new BackgroundTask<Context, Void, Void>(10) {
                    private BatteryMarker marker;

                    @Override
                    public Void doInBackground(Context[] ctx) {
                        Context ctxt = ctx[0];
                        MarkerDatabase mdb = new MarkerDatabase(ctxt);
                        marker = mdb.getMarkerById(selectedViewId);
                        mdb.close();
                        BatteryMarker.loadMarkerColors();
                        pendingTasks.remove(this);
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void result) {
                        if (!isGone()) {
                            HistoryFragment.showMarkerEditor(HistoryFragment.this, marker);
                        }
                    }

                }.execute(new Context[]{context});
                pendingTasks.add(task);
            }
            return true;
        }

        // No item matched and nothing was selected, so the caller may handle the item.
        return false;
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The full menu is inflated and items are then removed to fit the pressed row and the
        // settings; the hide item is always removed.
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(MenuIds.bmw_menu_history, menu);
        menu.removeItem(ViewIds.menu_history_hide);

        // The casts expect the menu to come from the history view registered in onCreateView, with
        // AdapterContextMenuInfo as menuInfo.
        View target = ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView;
        ccc71_history_view bmw_history_text = (ccc71_history_view) v;
        // Timestamped rows carry a Long tag; a row without one gives 0 and is treated as a marker
        // row below.
        Long l = (Long) target.getTag();
        selectedTime = l != null ? l : 0;
        selectedEndTime = 0;
        if (bmw_history_text.fullHistory) {
            menu.removeItem(ViewIds.menu_history_full);
        }
        else {
            menu.removeItem(ViewIds.menu_history_changes);
            // In change-only mode the tag of the next child becomes selectedEndTime, giving
            // remove-data a range; when the target is the last child it stays 0.
            int index = bmw_history_text.indexOfChild(target);
            if ((bmw_history_text.getChildCount() - 1) > index) {
                l = (Long) bmw_history_text.getChildAt(index + 1).getTag();
                selectedEndTime = l != null ? l : 0;
            }
        }
        // Exactly one of selectedTime and selectedViewId identifies the pick.
        if (selectedTime == 0) {
            selectedViewId = target.getId();
        }
        else {
            selectedViewId = -1;
        }
        // Timestamped rows lose the marker edit and remove items; marker rows lose add-marker.
        if (selectedTime != 0) {
            menu.removeItem(ViewIds.menu_marker_remove);
            menu.removeItem(ViewIds.menu_marker_edit);
        }
        else {
            menu.removeItem(ViewIds.menu_marker_add);
        }
        // Only the unit item that would change the current setting is kept.
        if (BatterySettings.isShowMilliAmps()) {
            menu.removeItem(ViewIds.menu_show_mA);
        }
        else {
            menu.removeItem(ViewIds.menu_show_percent_hour);
        }

        // With markers disabled all three marker items are removed, whatever row was pressed.
        if (!BatterySettings.isMarkersEnabled(requireAppContext())) {
            menu.removeItem(ViewIds.menu_marker_edit);
            menu.removeItem(ViewIds.menu_marker_remove);
            menu.removeItem(ViewIds.menu_marker_add);
        }
    }

    /**
     * Opens a ColorMarkerDialog for the marker with a HistoryLoadListener on the fragment as its
     * listener; the marker is whatever the caller passes, including a database lookup result.
     */
    public static void showMarkerEditor(HistoryFragment fragment, BatteryMarker marker) {
        ColorMarkerDialog cmd = new ColorMarkerDialog(fragment.getActivity(), marker);
        cmd.markerListener = new HistoryLoadListener(fragment);
        cmd.show();
    }

    /**
     * Only rebuild == true starts a MarkerLoadTask2; false does nothing.
     */
    public void refreshMarkers(boolean rebuild) {
        if (rebuild) {
            new MarkerLoadTask2(this).execute(new Void[0]);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The list shows loading text until loadHistory fills it; this fragment receives view
        // switches from both the header row and the list.
        createRootView(inflater, container, LayoutRes.at_battery_history);

        ccc71_history_view bmw_history_text = rootView.findViewById(ViewIds.bmw_history_text);
        bmw_history_text.setText(getString(StringIds.text_loading_history));
        bmw_history_text.setOnMissingDataListener(new HistoryViewForwarder(this));
        registerForContextMenu(bmw_history_text);
        // Text is scaled by 1.5 on tablets and 1.0 elsewhere.
        ccc71_scale_view.setFontSize(requireAppContext(), Base64Util.isTablet(requireAppContext()) ? 1.5f : 1.0f);
        ccc71_history_row bmw_history_headers = rootView.findViewById(ViewIds.bmw_history_headers);
        bmw_history_headers.setOnViewSwitch(this);
        bmw_history_text.setOnViewSwitch(this);

        // showWatts is kept as the inverse of the milli-amps setting; updateHeader shows %/h
        // columns instead of mA when it is true.
        bmw_history_text.showWatts = !BatterySettings.isShowMilliAmps();

        return rootView;
    }

    public void showMissingDataWarning() {
        // The warning is shown only while isGone is false, and the answer goes to a
        // MissingDataListener.
        if (!isGone()) {
            new ConfirmDialog(getActivity(), Messages.MISSING_DATA, StringIds.warning_battery_missing_data,
                    new MissingDataListener(this), false, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // rootView and the view are checked for null, and the adapter is detached from the list.
        if (rootView != null) {
            ccc71_history_view v = rootView.findViewById(ViewIds.bmw_history_text);
            if (v != null) {
                v.setAdapter(null);
            }
        }
    }

    @Override
    public void onSpeedChanged(int which, boolean value) {
        ccc71_history_view history = (ccc71_history_view) rootView.findViewById(ViewIds.bmw_history_text);
        BatterySettings.setShowMilliAmps(history.showWatts);
        history.showWatts = !history.showWatts;
        history.setMarkers(null);
        ((lib3c.app.battery_monitor.widgets.HistoryAdapter) history.getAdapter()).notifyDataSetChanged();

        updateHeader();
    }

    /**
     * Range changes are ignored by this fragment.
     */
    @Override
    public void onRangeChanged(long start, long end, boolean value) {
    }

    // Header templates: a sample date and time followed by the unit of each column
    public final void updateHeader() {
        // Every template ends with the temperature unit from Prefs and a fixed trailing field.
        Context ctxt = requireAppContext();
        ccc71_history_view bmw_history_text = rootView.findViewById(ViewIds.bmw_history_text);
        ccc71_history_row bmw_history_headers = rootView.findViewById(ViewIds.bmw_history_headers);
        if (batteryState.dualBattery) {
            // Dual battery on a tablet shows mA and %/h for both batteries regardless of
            // showWatts.
            if (Base64Util.isTablet(ctxt)) {
                bmw_history_headers.setText(true, StringUtils.newBuilder("2012/02/02|21:19:20|mA|%/h|%|mA|%/h|%|mV|").append(Prefs.getTemperatureUnit(ctxt)).append("|0").toString());
            }
            else if (bmw_history_text.showWatts) {
                bmw_history_headers.setText(true, StringUtils.newBuilder("2012/02/02|21:19:20|%/h|%|%/h|%|mV|").append(Prefs.getTemperatureUnit(ctxt)).append("|0").toString());
            }
            else {
                bmw_history_headers.setText(true, StringUtils.newBuilder("2012/02/02|21:19:20|mA|%|mA|%|mV|").append(Prefs.getTemperatureUnit(ctxt)).append("|0").toString());
            }
        }
        else if (Base64Util.isLargeScreen(ctxt) || (ctxt.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)) {
            bmw_history_headers.setText(true, StringUtils.newBuilder("2012/02/02|21:19:20|mA|%/h|%|mV|").append(Prefs.getTemperatureUnit(ctxt)).append("|0").toString());
        }
        else {
            if (bmw_history_text.showWatts) {
                bmw_history_headers.setText(true, StringUtils.newBuilder("2012/02/02|21:19:20|%/h|%|mV|").append(Prefs.getTemperatureUnit(ctxt)).append("|0").toString());
            }
            else {
                bmw_history_headers.setText(true, StringUtils.newBuilder("2012/02/02|21:19:20|mA|%|mV|").append(Prefs.getTemperatureUnit(ctxt)).append("|0").toString());
            }
        }
    }

    @Override
    public void loadHistory() {
        // Does nothing without batteryHistory or when entries is already set; the local entries
        // below reads the shared cache, not the field.
        if (batteryHistory == null || entries != null) {
            return;
        }
        final ccc71_history_view bmw_history_text = rootView.findViewById(ViewIds.bmw_history_text);

        bmw_history_text.showWatts = !BatterySettings.isShowMilliAmps();

        updateHeader();

        Context ctxt = requireAppContext();
        ccc71_scale_view.setFontSize(ctxt, Base64Util.isTablet(ctxt) ? 1.5f : 1.0f);

        final ArrayList<BatteryRecord> entries = BatteryHistory.cachedRecords;
        // Cache absent or not loaded: the spinner is hidden and the loading text stays.
        if (entries == null || !BatteryHistory.historyLoaded) {
            rootView.findViewById(ViewIds.history_loading).setVisibility(View.GONE);
            return;
        }
        // An empty cache shows the no-history text and starts no task.
        if (entries.size() == 0) {
            bmw_history_text.setText(getString(StringIds.text_no_history));
        }
        else {
            // Marker loading and updateMarkers against the cached records run in the background;
            // the view is filled only afterwards, with markers left as they are when markers are
            // disabled.
            BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>(10) {
                @Override
                public Void doInBackground(Void[] p) {
                    if (BatterySettings.isMarkersEnabled(requireAppContext())) {
                        Log.w("app.bm", "at_history - markers enabled");
                        MarkerDatabase mdb = new MarkerDatabase(requireAppContext());
                        markers = mdb.getAllMarkers();
                        mdb.updateMarkers(markers, BatteryHistory.cachedRecords);
                        mdb.close();
                        Log.w("app.bm", "at_history - update markers done");
                    }
                    pendingTasks.remove(this);
                    return null;
                }

                @Override
                public void onProgressUpdate(Void[] values) {
                    updateViews();
                }

                @Override
                public void onPostExecute(Void result) {
                    updateViews();
                }

                private void updateViews() {
                    bmw_history_text.setDualBatteries(batteryState.dualBattery);
                    bmw_history_text.setHistoryData(entries, BatterySettings.isFullHistory(), markers);
                }

            }.execute(new Void[0]);
            pendingTasks.add(task);
        }
        // The spinner is hidden whether or not a task was started, before that task finishes.
        rootView.findViewById(ViewIds.history_loading).setVisibility(View.GONE);
    }

    public void showPromo(boolean split) {
        FragmentActivity activity = getActivity();
        if (activity != null && Prefs.isPromoEnabled(activity) && ViewUtils.isPromoDue(activity)) {
            Base64Util.showPromo(activity);
        }
    }

    @Override
    public void onSample(final long timestamp) {
        // A snapshot of the field; with no local list there is nothing to extend.
        final ArrayList<BatteryRecord> records = this.entries;
        if (records == null)
            return;

        if (batteryHistory != null) {
            // get the latest sample
            long p_timestamp = 0;

            try {
                // p_timestamp comes from the last local record; with a single record size is 0 and
                // it stays 0.
                int size = records.size()-1;
                if (size > 0 && records.get(size) != null && records.get(size).date != null)
                    p_timestamp = records.get(size).date.getTime();

                // find the last timestamp
                long timestamp1 = 0;
                ArrayList<BatteryRecord> cachedRecords = BatteryHistory.cachedRecords;
                if (cachedRecords == null || cachedRecords.size() == 0)
                    return;

                int last = cachedRecords.size()-1;
                if (cachedRecords.get(last) != null && cachedRecords.get(last).date != null) {
                    timestamp1 = cachedRecords.get(last).date.getTime();
                }

                // When the local and cached lists end at the same nonzero time, the local list is
                // dropped and loadHistory runs again.
                if (p_timestamp == timestamp1 && timestamp1 != 0) {
                    this.entries = null;
                    loadHistory();
                    return;
                }
            }
            catch (Exception e) {
                // Any exception while reading the lists ends the call without querying.
                return;
            }

            // get the latest samples
            BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>(10) {
                @Override
                public Void doInBackground(Void[] p) {
                    // Locking the fragment serialises this task with the one in onUptimeChanged.
                    // It continues only if the local list still ends at the sampled timestamp,
                    // then appends up to 2000 records from that time and trims from index 0: 9500
                    // plus 800 gives 10300, so 300 records are removed from the front.
                    synchronized (HistoryFragment.this) {
                        long timestamp1 = 0;
                        int size1 = entries.size();
                        if (size1 > 0 && entries.get(size1 - 1) != null && entries.get(size1 - 1).date != null)
                            timestamp1 = entries.get(size1 - 1).date.getTime();
                        if (timestamp1 != timestamp) {
                            cancel(true);
                            pendingTasks.remove(this);
                            return null;
                        }
                        ArrayList<BatteryRecord> l = batteryHistory.queryHistory(
                                timestamp, 0, 2000,
                                false, false);
                        if (l == null || l.size() == 0) {
                            cancel(true);
                            pendingTasks.remove(this);
                            return null;
                        }
                        entries.addAll(l);
                        while (entries.size() > 10000) {
                            entries.remove(0);
                        }
                    }
                    pendingTasks.remove(this);
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // Redraws with the record that was first visible restored to the top, giving
                    // setHistoryData the last record's date, or now for an empty list.
                    if (HistoryFragment.this.entries != null) {
                        final ccc71_history_view bmw_history_text = rootView.findViewById(ViewIds.bmw_history_text);
                        final BatteryRecord record = (BatteryRecord) bmw_history_text.getItemAtPosition(bmw_history_text.getFirstVisiblePosition());
                        int size = entries.size();
                        bmw_history_text.setHistoryData(entries, BatterySettings.isFullHistory(), size > 0 ? entries.get(size-1).date : new Date());
                        bmw_history_text.setTopItemFromTop(record);
                    }
                }
            }.execute(new Void[0]);
            pendingTasks.add(task);
        }
    }

    @Override
    public void onUptimeChanged(long uptime) {
        if (batteryHistory == null) {
            return;
        }
        try {
            // The first call seeds entries with a copy of the cached records; a null cache throws
            // here and the exception is swallowed below.
            if (this.entries == null) {
                ArrayList<BatteryRecord> cachedRecords = BatteryHistory.cachedRecords;
                this.entries = new ArrayList<>(cachedRecords);
            }
            BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>(10) {
                @Override
                public Void doInBackground(Void[] p) {
                    synchronized (HistoryFragment.this) {
                        long last = 0;
                        int size = entries.size();
                        if (size > 0 && entries.get(0) != null && entries.get(0).date != null)
                            last = entries.get(0).date.getTime();
                        // Continues only when the first record's time is at least uptime;
                        // otherwise the task is cancelled.
                        if (last < uptime) {
                            cancel(true);
                            pendingTasks.remove(this);
                            return null;
                        }
                        // Up to 2000 records from queryLatest are prepended and the list is
                        // trimmed from index 10000, keeping the front: 9000 plus 2000 gives 11000,
                        // so the last 1000 are dropped.
                        ArrayList<BatteryRecord> l = batteryHistory.queryLatest(
                                0, uptime, 2000);
                        if (l == null || l.size() == 0) {
                            cancel(true);
                            pendingTasks.remove(this);
                            return null;
                        }
                        entries.addAll(0, l);
                        while (entries.size() > 10000) {
                            entries.remove(10000);
                        }
                    }
                    pendingTasks.remove(this);
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // The record that was first visible is restored with setTopItemFromBottom, the
                    // counterpart of setTopItemFromTop used after appending.
                    final ccc71_history_view bmw_history_text = rootView.findViewById(ViewIds.bmw_history_text);
                    final BatteryRecord record = (BatteryRecord) bmw_history_text.getItemAtPosition(bmw_history_text.getFirstVisiblePosition());
                    int size = entries.size();
                    bmw_history_text.setHistoryData(entries, BatterySettings.isFullHistory(), size > 0 ? entries.get(size-1).date : new Date());
                    bmw_history_text.setTopItemFromBottom(record);
                }
            }.execute(new Void[0]);
            pendingTasks.add(task);
        }
        catch (Exception e) {
            // nothing
        }
    }
}
