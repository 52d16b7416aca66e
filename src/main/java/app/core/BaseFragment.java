package app.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import lib3c.ui.fragments.AppFilterFragment;

/**
 * Base of the battery tabs: keeps the list of live tabs so that new battery data refreshes them
 * all, reads the battery state and history in the background and then updates the views.
 */
public class BaseFragment extends AppFilterFragment {
    /** The tabs that are alive, refreshed together when battery data changes. */
    public static final ArrayList<BaseFragment> fragments = new ArrayList<>();
    /** The tabs registered with the battery receiver; the receiver is dropped when none remains. */
    public static final ArrayList<String> listeners = new ArrayList<>();
    public static BroadcastReceiver receiver;
    public static int lastStatus = -1;
    public static int lastCharge = -1;
    public static BatteryMonitor monitor;

    public BatteryInfo batteryInfo;
    /** The battery info last handed over by a charge level update. */
    public BatteryInfo info;
    public BatteryHistoryStore historyStore;
    public BatteryHistoryStore history;
    /** True while the tab is shown; a tab not shown keeps new data pending until it is. */
    public boolean active;
    public boolean pending;
    /** Set by tabs that reload fully instead of only refreshing on new data. */
    public boolean forceReload;

    /** The connection to the battery service shared by the tabs, made on first use. */
    public static synchronized BatteryMonitor getMonitor(Context context) {
        if (monitor == null || monitor.service == null) {
            monitor = BatteryMonitor.connect(context);
        }
        return monitor;
    }

    public static BatteryMonitor getServiceHolder(Context context) {
        return getMonitor(context);
    }

    public static BatteryMonitor getBatteryConfig(Context context) {
        return getMonitor(context);
    }

    public static BatteryMonitor getInstance(Context context) {
        return getMonitor(context);
    }

    /**
     * After new battery data: reads the battery state once in the background, then refreshes the
     * shown tab and marks the others pending (TaskWorker task 0).
     */
    public static void refreshAll() {
        BaseFragment[] list;
        synchronized (fragments) {
            list = fragments.toArray(new BaseFragment[0]);
        }
        if (list.length != 0) {
            new TaskWorker(list).execute();
        }
    }

    /** The stored history changed (cleared or reset): the cached copy is dropped and the tabs reload. */
    public static void notifyDataChanged() {
        BatteryHistoryStore.cachedHistory = null;
        // refreshed as on a new status, also when no sample is left to read
        lastStatus = -1;
        refreshAll();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (fragments) {
            fragments.add(this);
        }
        synchronized (listeners) {
            listeners.add(getClass().getName());
        }
        new RegisterTask(this, 0).execute(new Object[0]);
    }

    @Override
    public void onDestroy() {
        synchronized (fragments) {
            fragments.remove(this);
        }
        synchronized (listeners) {
            listeners.remove(getClass().getName());
        }
        // unregisters from the battery receiver in the background
        new SwitchTask(2, this);
        super.onDestroy();
    }

    /** The pager dropped the tab's view: the view it builds again shows the data when the tab is shown. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.pending = true;
    }

    /** The pager made this tab the shown one: data that came meanwhile is shown now. */
    @Override
    public void reloadFilter() {
        super.reloadFilter();
        this.active = this.menuActive;
        if (this.active) {
            activate();
            onShown();
            onFragmentShown();
            if (this.pending) {
                this.pending = false;
                refreshUi();
            }
        }
    }

    /** Hooks of a tab becoming the shown one. */
    public void activate() {
    }

    public void onShown() {
    }

    public void onFragmentShown() {
    }

    /** Handles a context menu item of the tab; false when the tab has no such item. */
    public boolean onContextMenuItem(MenuItem item) {
        return false;
    }

    public boolean onContextMenuItemSelected(MenuItem item) {
        return false;
    }

    /** Tabs whose context menu items share handleMenuItem with their options menu get them there too. */
    @Override
    public boolean handleContextItem(MenuItem item) {
        return onContextMenuItem(item) || onContextMenuItemSelected(item) || handleMenuItem(item) || super.handleContextItem(item);
    }

    /** The title the tab shows above its content, null for none. */
    public String getTitle() {
        return null;
    }

    /**
     * The image buttons of the tab's layout and their icons: rows of {view id, icon for the dark
     * theme, icon for the light theme}; null for none.
     */
    public int[][] getButtonIds() {
        return null;
    }

    /** Gives the tab's image buttons the icons of the theme. */
    public void applyButtonIcons() {
        int[][] ids = getButtonIds();
        if (ids == null || this.rootView == null) {
            return;
        }
        boolean light = DisplayUtil.isLightTheme();
        for (int[] row : ids) {
            View v = this.rootView.findViewById(row[0]);
            if (v instanceof ImageView) {
                ((ImageView) v).setImageResource(light ? row[2] : row[1]);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyButtonIcons();
    }

    /** Handles an options menu item of the tab; false when the tab has no such item. */
    public boolean handleMenuItem(MenuItem item) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return handleMenuItem(item) || super.onOptionsItemSelected(item);
    }

    public Context getHostContext() {
        return getAppContext();
    }

    public Context getSafeContext() {
        return getAppContext();
    }

    public boolean isFragmentDetached() {
        return isFinished();
    }

    public boolean isClosing() {
        return isFinished();
    }

    public boolean isGone() {
        return isFinished();
    }

    /** Keeps a background task of the tab, to cancel it when the tab goes away. */
    public void addTask(AsyncTaskBase task) {
        registerTask(task);
    }

    public void trackTask(AsyncTaskBase task) {
        addTask(task);
    }

    // The tab's layout, replaced in place

    public void reloadLayout(int layout) {
        reinflateView(layout);
        applyButtonIcons();
    }

    public void applyLayout(int layout) {
        reinflateView(layout);
        applyButtonIcons();
    }

    public void resetLayout(int layout) {
        reinflateView(layout);
        applyButtonIcons();
    }

    public void setContent(int layout) {
        reinflateView(layout);
        applyButtonIcons();
    }

    public void setContentLayout(int layout) {
        reinflateView(layout);
        applyButtonIcons();
    }

    public ViewGroup inflateContent(LayoutInflater inflater, ViewGroup container, int layout) {
        inflateLayout(inflater, container, layout);
        return this.rootView;
    }

    public ViewGroup inflateRoot(LayoutInflater inflater, ViewGroup container, int layout) {
        return inflateContent(inflater, container, layout);
    }

    // Other tabs of the host screen

    /** Reloads the host's tab of that id, whose data this tab changed. */
    public void addSection(String id) {
        Activity activity = getActivity();
        if (activity instanceof TabbedActivity) {
            ((TabbedActivity) activity).reloadTab(id);
        }
    }

    public void refreshTab(String id) {
        addSection(id);
    }

    public void loadSection(String id) {
        addSection(id);
    }

    public void invalidateData(String id) {
        addSection(id);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        this.active = false;
    }

    /** The host of a single fragment paused or resumed: the fragment stops or resumes its updates. */
    public void onHostPause() {
        deactivate();
    }

    public void onHostResume() {
        reloadFilter();
    }

    /** True once the tab is gone from its activity. */
    public boolean isFinished() {
        return isActivityInvalid() || isRemoving() || isDetached();
    }

    /** Reads the tab's data again in the background, then shows it. */
    public void refreshUi() {
        new RegisterTask(this, 1).execute();
    }

    public void reload() {
        refreshUi();
    }

    /** Reads the tab's data in the background task; tabs override it. */
    public void loadData(BackgroundTask2 task) {
        if (this.historyStore != null) {
            this.history = this.historyStore;
        }
    }

    /** Shows the data read by loadData: the graphs and the history of the tab. */
    public void updateViews() {
        this.needsRefresh = false;
        refreshGraphs();
        reloadHistory();
        refreshData();
    }

    /** Shows the tab's other data again with the data read. */
    public void refreshData() {
    }

    /** Draws the tab's graphs again with the data read. */
    public void refreshGraphs() {
    }

    /** Shows the tab's history list again with the data read. */
    public void reloadHistory() {
    }
}
