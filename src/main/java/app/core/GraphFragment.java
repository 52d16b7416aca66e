/*
 * Fragment showing battery history in a ccc71_history_view list under a header row, with a context
 * menu for history rows and markers and playback callbacks that drive background tasks.
 * onCreateContextMenu records the pressed row in selectedTime, nextTime and selectedMarkerId, and
 * onContextMenuItem reads those fields to choose removal, edit or marker tasks, so the two must
 * run in that order. reloadHistory fills the list from BatteryHistoryStore.cachedHistory once it
 * is loaded, but does nothing while historyEntries holds a playback snapshot; onDuration takes
 * that snapshot and onPosition drops it and reloads when its last entry's date equals the cache's.
 * Every task runs on AsyncTaskBase.EXECUTOR and is passed to addTask.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Date;

import lib3c.app.battery.widgets.ccc71_history_row;
import lib3c.app.battery.widgets.ccc71_history_view;
import lib3c.app.battery.widgets.ccc71_scale_view;

public class GraphFragment extends BaseFragment implements PlaybackListener {
    public static final int NO_FLAGS = 0;
    public BatteryRecord[] markers = null;
    /**
     * -1 when the menu was opened on a history row; otherwise the id of the pressed marker view.
     */
    public int selectedMarkerId = -1;
    /**
     * Time from the pressed row's Long tag, or 0 when the view had no tag, which is how a marker
     * is recognised.
     */
    public long selectedTime = 0;
    /**
     * Tag time of the row after the pressed one, set only in changes-only mode and only when such
     * a row exists; otherwise 0.
     */
    public long nextTime = 0;

    /**
     * Copy of cachedHistory made on the first duration callback; while non-null, reloadHistory
     * does nothing.
     */
    public ArrayList historyEntries;

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The full menu is inflated and items that do not apply are removed; hide and show are
        // always removed.
        getActivity().getMenuInflater().inflate(R.menu.bmw_menu_history, menu);
        menu.removeItem(R.id.menu_history_hide);
        menu.removeItem(R.id.menu_history_show);
        View currentView = ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView;
        ccc71_history_view historyView = (ccc71_history_view) view;
        Long tag = ((Long) currentView.getTag());
        selectedTime = (tag != null) ? tag.longValue() : 0;
        nextTime = 0;
        // Full mode drops the full option; changes mode drops the changes option and looks up the
        // next row's time.
        if (historyView.fullHistory) {
            menu.removeItem(R.id.menu_history_full);
        } else {
            menu.removeItem(R.id.menu_history_changes);
            // Only when the pressed row is not the last child: with 10 children, the row at index
            // 9 has no successor and nextTime stays 0.
            if (historyView.getChildCount() - 1 > historyView.indexOfChild(currentView)) {
                Long nextTag = (Long) historyView.getChildAt(historyView.indexOfChild(currentView) + 1).getTag();
                nextTime = (nextTag != null) ? nextTag.longValue() : 0;
            }
        }
        if (selectedTime == 0) {
            selectedMarkerId = currentView.getId();
        } else {
            selectedMarkerId = -1;
        }
        // A history row loses marker edit and remove; a marker loses marker add and data removal.
        if (selectedTime != 0) { /* Clicked on history item */
            menu.removeItem(R.id.menu_marker_remove);
            menu.removeItem(R.id.menu_marker_edit);
        } else { /* Clicked on marker */
            menu.removeItem(R.id.menu_marker_add);
            menu.removeItem(R.id.menu_remove_data);
        }
        // Only the unit option not currently preferred is offered.
        if (BatteryUiUtils.isPreferMa()) {
            menu.removeItem(R.id.menu_show_mA);
        } else {
            menu.removeItem(R.id.menu_show_percent_hour);
        }
        // Disabled markers remove all marker items, whichever kind of view was pressed.
        if (!BatteryUiUtils.areMarkersEnabled(getSafeContext())) {
            menu.removeItem(R.id.menu_marker_edit);
            menu.removeItem(R.id.menu_marker_remove);
            menu.removeItem(R.id.menu_marker_add);
        }
    }

    @Override
    public final boolean onContextMenuItem(MenuItem item) {
        // Without a context no item is handled and false is returned.
        final Context context = getSafeContext();
        if (context != null) {
            int id = item.getItemId();
            // The history mode is set on the view and also stored through BatteryStats.
            if (id == R.id.menu_history_full) {
                ccc71_history_view historyView = (ccc71_history_view) rootView.findViewById(R.id.bmw_history_text);
                historyView.setFullHistory(true);
                BatteryStats.setHistoryFull(true);
                return true;
            } else if (id == R.id.menu_history_changes) {
                ccc71_history_view historyView = (ccc71_history_view) rootView.findViewById(R.id.bmw_history_text);
                historyView.setFullHistory(false);
                BatteryStats.setHistoryFull(false);
                return true;
            } else if (id == R.id.menu_show_mA) {
                // HistoryActionTask mode 0 switches to mA, mode 1 below to %/h; neither takes
                // arguments.
                AsyncTaskBase task = new HistoryActionTask(this, 0);
                task.executeOnExecutor(AsyncTaskBase.EXECUTOR, new Void[0]);
                addTask(task);
                return true;
            } else if (id == R.id.menu_show_percent_hour) {
                AsyncTaskBase task = new HistoryActionTask(this, 1);
                task.executeOnExecutor(AsyncTaskBase.EXECUTOR, new Void[0]);
                addTask(task);
                return true;
            } else if (selectedTime != 0) {
                int size;
                if (id == R.id.menu_remove_data) {
                    // Counts stored records from nextTime up to one past selectedTime.
                    size = historyStore.countRecords(nextTime, selectedTime + 1);
                    String text;
                    // The multi-record text needs a next row and more than one record; e.g.
                    // nextTime set and 3 records gives a text with count 3 and both times,
                    // otherwise the single-row text with selectedTime only.
                    if (nextTime != 0 && size > 1) {
                        text = getString(R.string.text_remove_multi_data, new Object[]{Integer.valueOf(size), FormatUtils.formatDateTimeLong(context, new Date(nextTime)), FormatUtils.formatDateTimeLong(context, new Date(selectedTime))});
                    } else {
                        text = getString(R.string.text_remove_single_data, new Object[]{FormatUtils.formatDateTimeLong(getSafeContext(), new Date(selectedTime))});
                    }
                    new PermissionDialog(getActivity(), text, new HistoryCallback(this, 0), true);
                    return true;
                }
                AsyncTaskBase task = new HistoryEditTask(this, 0);
                task.executeOnExecutor(AsyncTaskBase.EXECUTOR, new Context[]{context});
                addTask(task);
                return true;
            } else if (selectedMarkerId == -1) {
                return false;
            } else {
                if (id == R.id.menu_marker_remove) {
                    AsyncTaskBase task = new HistoryActionTask(this, 3);
                    task.executeOnExecutor(AsyncTaskBase.EXECUTOR, new Context[]{context});
                    addTask(task);
                    return true;
                } else if (id != R.id.menu_marker_edit) {
                    return true;
                } else {
                    AsyncTaskBase task = new HistoryEditTask(this, 1);
                    task.executeOnExecutor(AsyncTaskBase.EXECUTOR, new Context[]{context});
                    addTask(task);
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    public final void updateHistoryView() {
        Context ctx = getSafeContext();
        ccc71_history_view historyView = (ccc71_history_view) rootView.findViewById(R.id.bmw_history_text);
        ccc71_history_row historyHeaders = (ccc71_history_row) rootView.findViewById(R.id.bmw_history_headers);
        // Unit flags are read once and pushed to the list before the header text is chosen.
        boolean showMa = BatteryStats.isShowMa(ctx);
        boolean maMwUnit = BatteryStats.isMaMwUnit(getSafeContext());
        String wh;
        if (maMwUnit) {
            if (showMa) {
                wh = "";
            } else {
                wh = "";
            }
        } else {
            if (showMa) {
                wh = "";
            } else {
                wh = "";
            }
        }
        historyView.setShowMA(showMa);
        historyView.setUnitMilli(maMwUnit);
        // Header text depends on dual battery, large screen, tablet, orientation and showPower;
        // the DisplayUtil unit label is appended in every branch.
        if (batteryInfo != null && batteryInfo.dualBattery) {
            if (PowerUtil.isLargeScreen(ctx)) {
                historyHeaders.setText(true, MiscUtils.builderOf5("", wh, "", wh, "").append(DisplayUtil.getUnitLabel(ctx)).append("").toString());
            } else if (historyView.showPower) {
                historyHeaders.setText(true, "" + DisplayUtil.getUnitLabel(ctx) + "");
            } else {
                historyHeaders.setText(true, LogFormat.builderOf3("", wh, "").append(DisplayUtil.getUnitLabel(ctx)).append("").toString());
            }
        } else if (PowerUtil.isTablet(ctx) || ctx.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            historyHeaders.setText(true, LogFormat.builderOf3("", wh, "").append(DisplayUtil.getUnitLabel(ctx)).append("").toString());
        } else if (historyView.showPower) {
            historyHeaders.setText(true, "" + DisplayUtil.getUnitLabel(ctx) + "");
        } else {
            historyHeaders.setText(true, LogFormat.builderOf3("", wh, "").append(DisplayUtil.getUnitLabel(ctx)).append("").toString());
        }
    }

    @Override
    public final void onDuration(long duration) {
        // No store means no playback update.
        if (historyStore == null) {
            return;
        }
        try {
            // The snapshot is taken only on the first duration callback; later ones reuse it.
            if (historyEntries == null) {
                final ArrayList ShownHistory = BatteryHistoryStore.cachedHistory;
                historyEntries = new ArrayList(ShownHistory);
            }
            AsyncTaskBase task = new PlaybackUpdateTask(this, duration, 0);
            task.executeOnExecutor(AsyncTaskBase.EXECUTOR, new Void[0]);
            addTask(task);
        } catch (Exception e) {
            Log.e("", "", e);
        }
    }

    @Override
    public final void onPosition(long position) {
        if (historyEntries == null) {
            return;
        }
        if (historyStore == null) {
            return;
        }
        try {
            long startTime = 0;
            // len is the last index; len > 0 needs at least two entries, so a one-entry snapshot
            // leaves startTime at 0.
            int len = historyEntries.size() - 1;
            if (len > 0 && historyEntries.get(len) != null && ((HistoryEntry) historyEntries.get(len)).date != null) {
                startTime = ((HistoryEntry) historyEntries.get(len)).date.getTime();
            }
            final ArrayList CachedHistory = BatteryHistoryStore.cachedHistory;
            // An empty or absent cache ends the callback without scheduling a task.
            if (CachedHistory == null || CachedHistory.size() == 0) {
                return;
            }
            long expectedStartTime = 0;
            int cachedLen = CachedHistory.size() - 1;
            if (CachedHistory.get(cachedLen) != null && ((HistoryEntry) CachedHistory.get(cachedLen)).date != null) {
                expectedStartTime = ((HistoryEntry) CachedHistory.get(cachedLen)).date.getTime();
            }
            // Matching nonzero last-entry times mean the snapshot has caught up with the cache, so
            // it is dropped and the full history reloaded instead of a position update; e.g. both
            // at 1000 ms reloads, while a snapshot time of 0 never does.
            if (startTime == expectedStartTime && expectedStartTime != 0) {
                historyEntries = null;
                reloadHistory();
                return;
            }
        } catch (Exception e) {
            return;
        }
        // PlaybackUpdateTask mode 1 moves to the position; mode 0 above handles the duration.
        AsyncTaskBase task = new PlaybackUpdateTask(this, position, 1);
        task.executeOnExecutor(AsyncTaskBase.EXECUTOR, new Void[0]);
        addTask(task);
    }

    @Override
    public final void onStateChanged(boolean f) {
        ccc71_history_view historyView = (ccc71_history_view) rootView.findViewById(R.id.bmw_history_text);
        // The old showPower is saved before flipping, so the next reloadHistory, which sets
        // showPower to the inverse of isPreferMa, restores the flipped state.
        BatteryUiUtils.savePreferMa(historyView.showPower);
        historyView.showPower = !historyView.showPower;
        // Markers are cleared and the adapter notified so rows redraw in the new mode before the
        // header is updated.
        historyView.setMarkers(null);
        ((HistoryAdapter) historyView.getAdapter()).notifyDataSetChanged();
        updateHistoryView();
    }

    @Override
    public final void onBuffer(long position, long duration, boolean done) {
    }

    @Override
    public final void reloadHistory() {
        if (historyStore == null) {
            return;
        }
        // A playback snapshot blocks reloads until onPosition clears it.
        if (historyEntries != null) {
            return;
        }
        ccc71_history_view historyView = (ccc71_history_view) rootView.findViewById(R.id.bmw_history_text);
        historyView.showPower = !BatteryUiUtils.isPreferMa();
        updateHistoryView();
        Context ctx = getSafeContext();
        ccc71_scale_view.setFontSize(ctx, PowerUtil.isLargeScreen(ctx) ? 1.5f : 1.0f);
        ArrayList currentHistory = BatteryHistoryStore.cachedHistory;
        // The list is filled only after the store reports loaded; an empty history shows a
        // message, otherwise MultiTask 12 fills it in the background.
        if (currentHistory != null && BatteryHistoryStore.loaded) {
            if (currentHistory.size() == 0) {
                historyView.setText(getString(R.string.text_no_history));
            } else {
                AsyncTaskBase task = new MultiTask(12, this, historyView, currentHistory);
                task.executeOnExecutor(AsyncTaskBase.EXECUTOR, new Void[0]);
                addTask(task);
            }
            rootView.findViewById(R.id.history_loading).setVisibility(View.GONE);
        }
        // The loading indicator is hidden whether or not history was loaded.
        rootView.findViewById(R.id.history_loading).setVisibility(View.GONE);
    }

    @Override
    public final String getTitle() {
        return "";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateRoot(inflater, container, R.layout.at_battery_history);


        // Initialize history view
        ccc71_history_view historyView = (ccc71_history_view) rootView.findViewById(R.id.bmw_history_text);
        historyView.setText(getString(R.string.text_loading_history));
        historyView.setShowMA(BatteryStats.isShowMa(getSafeContext()));
        historyView.setUnitMilli(BatteryStats.isMaMwUnit(getSafeContext()));
        // HistoryCallback mode 1 handles the list's missing-data events.
        historyView.setOnMissingDataListener(new HistoryCallback(this, 1));
        // Registering the list makes long presses on it open the context menu built above.
        registerForContextMenu(historyView);

        ccc71_scale_view.setFontSize(getSafeContext(), PowerUtil.isLargeScreen(getSafeContext()) ? 1.5f : 1.0f);

        ((ccc71_history_row) rootView.findViewById(R.id.bmw_history_headers)).setOnViewSwitch(this);
        historyView.setOnViewSwitch(this);
        // Initial mode comes from the preference: showPower is on unless mA is preferred.
        historyView.showPower = !BatteryUiUtils.isPreferMa();
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (rootView != null) {
            final ccc71_history_view historyView = (ccc71_history_view) rootView.findViewById(R.id.bmw_history_text);
            if (historyView != null) {
                // Detaching the adapter on destroy drops the list's link to its data.
                historyView.setAdapter(null);
            }
        }

    }

}
