/*
 * Shows per-app battery usage fetched from a separate stats service, either as an expandable list
 * of apps with their detail entries or, when that service's package is not installed, as a
 * fallback layout with usage and grant buttons. bindStatsService binds the service and sends one
 * request that packs the since mode, usage type and battery capacity. StatsHandler reassembles the
 * reply chunks into currentStats and then starts a background load task. StatsAdapter turns the
 * loaded entries into rows, subtracting each entry's older snapshot so the rows show differences.
 * sinceMode, usageType and referenceStats are shared state changed by the drop-downs and the reset
 * button, kept through preferences and a serialized file, and most changes end in a fresh bind.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import lib3c.battery.lib3c_apps_stats;
import lib3c.battery.utils.ccc71_bs_wl;
import lib3c.battery.utils.ccc71_bs_wl_details;
import lib3c.ui.install_helper.lib3c_install_helper;
import lib3c.ui.widgets.lib3c_button;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_expandable_list_view;
import lib3c.ui.widgets.lib3c_progress_bar;
import lib3c.ui.widgets.lib3c_text_view;

/**
 * Implements the refresh, click, long-click and drop-down callbacks itself, so one onClick and one
 * onEntrySelected dispatch on view ids.
 */
public class BatteryStatsFragment extends BatteryMonitorFragment
                implements
                    Refreshable,
                    View.OnClickListener,
                    AdapterView.OnItemLongClickListener,
                    lib3c_drop_down.OnEntrySelectedListener {
                                            
    /**
     * Preference key holding the usage-type drop-down position (0, 1 or 2), mapped to usageType
     * bits when the stats layout is built.
     */
    public final String             typePrefKey         = "ui.stats.type";
    /**
     * Preference key holding the since drop-down position; position 2 means reference mode.
     */
    public final String             sincePrefKey        = "ui.stats.since";

    /**
     * Since value actually sent to the service; it equals sinceMode, except that reference mode -1
     * is sent as 0.
     */
    public int                      requestSince;
    /**
     * Holds 0, StatsConstants.sinceUnplug, or -1 for reference mode; decides what
     * showDetailsDialog compares against and what requestSince becomes.
     */
    public int                      sinceMode           = 0;
    /**
     * Bit mask: bit 0 selects asleep usage and secondary detail entries, and bit 1 selects awake
     * usage and primary entries. A value of 3 means both, e.g. the count column then shows wakes
     * plus awakes.
     */
    public int                      usageType           = 0x01;
    /**
     * Square icon size in pixels; getGroupView also adds it to the amount column width of the
     * first tracked group row.
     */
    public int                      iconWidth;
    /**
     * Snapshot used as the baseline in reference mode; saveReferenceStats persists it to
     * stats.refs and the reset button clears it.
     */
    public lib3c_apps_stats         referenceStats;
    /**
     * Last stats decoded from the service reply, or an empty object when the service reports none;
     * refresh rebinds at once while this is null.
     */
    public lib3c_apps_stats         currentStats;
    public lib3c_apps_stats         baselineStats;
    /**
     * Open chart dialog, kept so a configuration change can dismiss it and rebuild it; set back to
     * null on dismiss.
     */
    public StatsChartActivity       detailsDialog;
    /**
     * Treated as milliseconds: showDetailsDialog divides it by 1000 and then by
     * currentStats.duration to get a ratio.
     */
    public double                   totalTime;
    /**
     * Time of the last refresh that started a bind, compared against 60*1000 in refresh; zero
     * forces the next refresh to fetch.
     */
    public long                     lastRefresh;
    public long                     startTime;
    /**
     * True while the fallback battery layout is shown, so onPageShown switches to the stats layout
     * once the battery package appears.
     */
    public boolean                  pendingLayout       = false;
    public boolean                  statsLoaded         = false;
    /**
     * Built in setupPastStatsView and shared by every group icon, so group rows can only be
     * created after that method has run.
     */
    public LinearLayout.LayoutParams iconParams;

    // param variable
    public LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * One instance shared by the time, count and amount columns of every row; setupPastStatsView
     * sets its margins and gravity, so all rows get the same values.
     */
    public LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Zero width with weight 1 lets the label take all space left over by the fixed-width value
     * columns.
     */
    public LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
        0,
        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    /**
     * Margins differ between tablet and phone and are set in setupPastStatsView.
     */
    public LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Receives the stats sent back by the app stats service, in chunks.
     */
    public static class StatsHandler extends Handler {

        /**
         * Connection to unbind once a reply has been fully handled; a null connection skips the
         * unbind.
         */
        public ServiceConnection connection;
        /**
         * Called with true after a full stats reply is decoded and before the load task starts;
         * the no-stats reply does not call it.
         */
        public BooleanListenerAdapter callback;
        public Context context;
        /**
         * Weak, so a pending reply does not keep a destroyed fragment alive; when it is cleared
         * the reply is dropped, but the service is still unbound.
         */
        public WeakReference<BatteryStatsFragment> owner;
        /**
         * Byte count announced by message 2; the buffer is decoded only when exactly this many
         * bytes have arrived.
         */
        public int expectedSize;
        public byte[] buffer;
        /**
         * Next write index into buffer; each size message resets it to 0.
         */
        public int bufferPos;
        
        /**
         * Takes the host context from the fragment up front, so unbinding still works after the
         * fragment is gone.
         */
        public StatsHandler(ServiceConnection connection, BatteryStatsFragment fragment, BooleanListenerAdapter callback) {
            context = fragment.getHostContext();
            owner = new WeakReference<>(fragment);
            this.connection = connection;
            this.callback = callback;
        }
        
        @Override
        public void handleMessage(Message msg) {
            // The expected order is one message 2 (size), then messages 3 (chunks) until the size
            // is reached, or a single message 4. Message 2 and incomplete chunks return before the
            // unbind at the end.
            switch (msg.what) {
                case 2: // size of the stats to come
                    expectedSize = msg.getData().getInt("size");
                    // A new size message drops any partly filled buffer from an earlier reply.
                    buffer = new byte[expectedSize];
                    bufferPos = 0;
                    return;
                case 3: { // chunk of the stats
                    byte[] chunk = msg.getData().getByteArray("chunk");
                    if (chunk != null) {
                        // Chunks are appended in arrival order; e.g. a size of 10 sent as chunks
                        // of 6 and 4 is decoded after the second chunk.
                        for (byte b : chunk) {
                            buffer[bufferPos++] = b;
                        }
                        // Returning here keeps the service bound until the last chunk arrives.
                        if (bufferPos != expectedSize) {
                            return;
                        }

                        BatteryStatsFragment owner  = this.owner.get();
                        if (owner != null) {
                            // The bytes are a marshalled Parcel; the read position must go back to
                            // 0 before the stats constructor reads it.
                            Parcel p = Parcel.obtain();
                            p.unmarshall(buffer, 0, buffer.length);
                            p.setDataPosition(0);
                            owner.currentStats = new lib3c_apps_stats(p);
                            p.recycle();

                            // The callback runs before the load task, so a reference taken inside
                            // it is the freshly decoded currentStats.
                            if (callback != null) callback.onResult(true);

                            // Load apps
                            startLoadTask(owner);
                        }
                    }
                    // A null chunk also ends here, and the service is unbound without decoding
                    // anything.
                    break;
                }
                case 4: { // no stats available
                    BatteryStatsFragment owner  = this.owner.get();
                    if (owner != null) {
                        // An empty stats object goes through the same load task as real data.
                        owner.currentStats = new lib3c_apps_stats();

                        // Load apps
                        startLoadTask(owner);
                    }
                    break;
                }
            }
            // Reached after a complete reply, a no-stats reply, a null chunk or any other message
            // code. Each request binds anew, so each handled reply unbinds.
            if (connection != null) {
                // Disconnect
                context.unbindService(connection);
            }
        }
    }

    /**
     * Static accessor to the fragment's battery snapshot, used from the anonymous task inside
     * bindStatsService.
     */
    public static BatteryStatsSnapshot getHelper(BatteryStatsFragment fragment) {
        return fragment.batteryState;
    }

    /**
     * Starts BatteryStatsTask3 for the owner and records the task in owner.tasks.
     */
    public static void startLoadTask(final BatteryStatsFragment owner) {
        // Load apps
        BackgroundTask<Void, Void, Void> task = new BatteryStatsTask3(owner).start(new Void[0]);
        owner.tasks.add(task);
    }
    
    /**
     * Starts one full fetch: shows the progress indicator, empties the list, binds the stats
     * service and sends a single request whose reply goes to a new StatsHandler. It does nothing
     * before a layout exists. If binding fails, or the service later disconnects, the fallback
     * battery layout replaces the stats layout.
     */
    public final void bindStatsService(final BooleanListenerAdapter callback) {
        
        if (rootView == null) return;
        
        // The indicator is only made visible here.
        View v = rootView.findViewById(ViewIds.progress_indicator);
        if (v!=null)
            v.setVisibility(View.VISIBLE);
        
        // Reset list for progress
        v = rootView.findViewById(ViewIds.stat_table);
        // The old adapter is dropped, so the list stays empty until new data is loaded.
        if (v != null) {
            ((lib3c_expandable_list_view)v).setAdapter((ExpandableListAdapter)null);
        }
        
        // Reference mode -1 is never sent; the request uses 0 instead.
        if (sinceMode != -1) {
            // All but ref
            requestSince = sinceMode;
        } else {
            requestSince = 0;
        }
        Log.w("app.bm", "Connecting to app stats service with stats " + sinceMode +
                " / " + requestSince + " / " + usageType + " / " + (referenceStats != null));
        // Each call creates a new connection object, which stores itself in serviceConnection so
        // the inner task and the reply handler unbind exactly this binding.
        ServiceConnection connection = new ServiceConnection() {
            ServiceConnection serviceConnection;
            Messenger messenger = null;
            
            @Override
            public void onServiceConnected(ComponentName className, final IBinder serviceBinder) {
                Log.w("app.bm", "Connected to app stats service");
                serviceConnection = this;
                
                // Read the battery capacity in the background, then request the stats
                new BackgroundTask<Void,Void,Void>(10) {
                    // Starts at 0 and is overwritten in doInBackground.
                    int capacity = 0;
                    
                    @Override
                    public Void doInBackground(Void... voids) {
                        // Uses the capacity already held in batteryState when there is one;
                        // otherwise it queries the capacity through the host context.
                        if (getHelper(BatteryStatsFragment.this) != null)
                            capacity = batteryState.capacity;
                        else
                            capacity = BatteryStatsSnapshot.queryCapacity(getHostContext());
                        
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void result) {
                        // Runs on the main thread after the capacity has been read, so the request
                        // always carries the value found.
                        messenger = new Messenger(serviceBinder);
                        try {
                            // Code 1 is the stats request; the service answers with codes 2, 3 or
                            // 4, which StatsHandler handles.
                            Message msg = Message.obtain(null, 1);
                            // Puts since in the bits above 8 and the usage type in the low 8 bits;
                            // e.g. since 0 with type 3 gives 3, and since 1 with type 2 gives 256
                            // + 2 = 258.
                            msg.arg1 = (requestSince << 8) + usageType;
                            msg.arg2 = capacity;
                            msg.replyTo = new Messenger(new StatsHandler(serviceConnection, BatteryStatsFragment.this, callback));
                            messenger.send(msg);
                        } catch (RemoteException e) {
                            Log.e("app.bm", "Could not send message to app stats service", e);
                            // A failed send means no reply will come, so the binding is released
                            // here.
                            getHostContext().unbindService(serviceConnection);
                        }
                    }
                }.execute(new Void[0]);
            }
            
            @Override
            public void onServiceDisconnected(ComponentName className) {
                Log.w("app.bm", "Disconnected from app stats service" + className);
                // A disconnect drops the messenger and shows the fallback layout, the same as a
                // failed bind.
                messenger = null;
                
                // Reset view
                setupBatteryView(null, null);
            }
        };
        
        Intent i = new Intent();
        // The stats service lives in the package named by AppConfig.batteryPackage and is
        // addressed by an explicit component.
        i.setComponent(new ComponentName(AppConfig.batteryPackage, "lib3c.battery.lib3c_stats_service"));
        // When Base64Util.bindServiceSafely returns false the bind did not happen, and the
        // fallback layout is shown instead.
        if (!Base64Util.bindServiceSafely(getHostContext(), i, connection)) {
            Log.w("app.bm", "Failed to bind to app stats service");
            
            // Reset view
            setupBatteryView(null, null);
        }
    }
    
    /**
     * Writes referenceStats to stats.refs; a null reference deletes the file instead.
     */
    public final void saveReferenceStats() {
        saveStats(getHostContext(), "stats", referenceStats);
    }

    /**
     * Serializes stats with Java object streams to the app data directory as name plus .refs, so
     * lib3c_apps_stats must be Serializable. Null deletes the file, and a failed write is only
     * logged.
     */
    public static void saveStats(Context context, String name, lib3c_apps_stats stats) {
        String file = context.getApplicationInfo().dataDir + "/" + name + ".refs";
        
        if (stats == null) {
            // The delete result is ignored, so a file that does not exist causes no error.
            new File(file).delete();
        } else {
            // try-with-resources closes both streams even when writeObject throws.
            try (FileOutputStream out = new FileOutputStream(file);
                 ObjectOutputStream s = new ObjectOutputStream(out)) {
                s.writeObject(stats);
            } catch (IOException e) {
                Log.e("app.bm", "Failed to save battery stats reference", e);
            }
        }
    }

    /**
     * Reads back a file written by saveStats. It returns null when the file does not exist or when
     * opening, reading or casting throws, including a class change that breaks deserialization.
     */
    public final lib3c_apps_stats loadStats(String name) {
        String file = getHostContext().getApplicationInfo().dataDir + "/" + name + ".refs";

        if (new File(file).exists()) {
            try {
                ObjectInputStream s = new ObjectInputStream(new FileInputStream(file));
                try {
                    lib3c_apps_stats ret = (lib3c_apps_stats)s.readObject();
                    return ret;
                } finally {
                    // Closed in finally, so the stream is released even when readObject throws.
                    s.close();
                }
            } catch (Exception e) {
                Log.e("app.bm", "Failed to load battery stats reference", e);
            }
        }
        return null;
    }
    
    /**
     * Shows the fallback layout with the usage-help and grant buttons. A null inflater or
     * container rebuilds the view through inflateLayout; the bind-failure and disconnect paths use
     * this.
     */
    public final void setupBatteryView(LayoutInflater inflater, ViewGroup container) {
        // Marks that the stats layout still has to be built; onPageShown checks this flag.
        pendingLayout = true;

        if (inflater == null || container == null)
            inflateLayout(LayoutRes.battery_stats_android_p);
        else
            inflateView(inflater, container, LayoutRes.battery_stats_android_p);

        // Both buttons are optional in the layout, hence the null checks.
        Button button = (lib3c_button) rootView.findViewById(ViewIds.button_usage);
        if (button != null)
            button.setOnClickListener(this);
        button = (lib3c_button) rootView.findViewById(ViewIds.button_grant);
        if (button != null)
            button.setOnClickListener(this);
    }

    /**
     * Builds the stats layout, derives all shared layout params from the text size and screen
     * density, and restores the since mode and usage type from preferences. It must run before any
     * adapter rows are made, because rows reuse these params.
     */
    public final void setupPastStatsView(LayoutInflater inflater, ViewGroup container) {
        if (inflater == null || container == null)
            inflateLayout(LayoutRes.at_past_stats);
        else
            inflateView(inflater, container, LayoutRes.at_past_stats);
        
        // Cleared so that onPageShown does not rebuild this layout again.
        pendingLayout = false;
        
        // Create param variables
        float scale = getResources().getDisplayMetrics().density;
        // Icons are sized to the text size plus 6, in dp; e.g. text size 14 at density 2 gives
        // (14+6)*2 = 40 px.
        iconWidth = (int)((Preferences.getTextSize() + 6) * scale);
        iconParams = new TableRow.LayoutParams(iconWidth, iconWidth);
        // 3 dp margins, e.g. 6 px per side at density 2; getGroupView adds these margins to the
        // first row's amount width.
        int v = (int)(3 * scale);
        iconParams.setMargins(v, v, v, v);
        iconParams.gravity = Gravity.CENTER;
        
        // Tablets get narrower margins (5 dp left detail margin and 2 dp value margins) than
        // phones (20 dp and 5 dp).
        if (Base64Util.isTablet(getHostContext())) {
            int m = (int)(1 * scale);
            detailParams.setMargins((int)(5*scale), m, m, m);
            valueParams.setMargins((int)(2*scale), 0, (int)(2*scale), 0);
        } else {
            int m = (int)(5 * scale);
            detailParams.setMargins((int)(20*scale), m, m, m);
            valueParams.setMargins(m, 0, m, 0);
        }
        valueParams.gravity = Gravity.CENTER_VERTICAL;
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        
        // These two margins are raw pixels and are not scaled by density.
        rowParams.rightMargin = 5;
        rowParams.leftMargin = 0;

        // Restore preferences
        int since = Preferences.getInt(sincePrefKey, 0);
        // Maps the stored position to a mode: 0 stays 0, 1 becomes since unplug and 2 becomes
        // reference mode. Any other stored value leaves sinceMode unchanged.
        switch (since) {
            case 0: sinceMode = 0; break;
            case 1: sinceMode = StatsConstants.sinceUnplug; break;
            case 2: sinceMode = -1; break;
        }
        // The default position 1 maps to usageType 2 (awake only), 2 maps to 3 (both), and 0 or
        // any other value maps to 1.
        int type = Preferences.getInt(typePrefKey, 1);
        switch (type) {
            case 1: usageType = 1 << 1; break;
            case 2: usageType = (1 << 0) | (1 << 1); break;
            default: usageType = 1; break;
        }

        // Init listeners
        AppCompatImageButton btn = rootView.findViewById(ViewIds.button_reset);
        if (btn != null) {
            btn.setOnClickListener(this);
            // The reset button shows cancel while reference mode is active and accept when a
            // reference can be taken.
            if (sinceMode == -1) {
                if (Preferences.isLightTheme())
                    btn.setImageResource(LabelIds.navigation_cancel_light);
                else
                    btn.setImageResource(LabelIds.navigation_cancel);
            } else {
                if (Preferences.isLightTheme())
                    btn.setImageResource(LabelIds.ic_action_accept_light);
                else
                    btn.setImageResource(LabelIds.ic_action_accept);
            }
        }
        lib3c_drop_down spinner = rootView.findViewById(ViewIds.stat_type);
        if (spinner != null) {
            spinner.setEntries(getResources().getStringArray(ArrayRes.stats_types_entries));
            // The drop-downs receive the raw stored positions, so they match the modes chosen
            // above for positions 0 to 2.
            spinner.setSelected(since);
            spinner.setOnItemSelectedListener(this);
        }
        spinner = rootView.findViewById(ViewIds.usage_type);
        if (spinner != null) {
            spinner.setEntries(getResources().getStringArray(ArrayRes.usage_types_entries));
            spinner.setSelected(type);
            spinner.setOnItemSelectedListener(this);
        }
    }

    /**
     * Opens the chart dialog for currentStats and chooses its baseline: referenceStats in
     * reference mode, baselineStats for since-unplug on API 28 or higher, and none otherwise. The
     * last argument divides totalTime in ms by the stats duration; e.g. 3,600,000 / 1000 / 7200
     * gives 0.5.
     */
    public final void showDetailsDialog() {
        if (currentStats == null)
            return;
        
        detailsDialog = new StatsChartActivity(getActivity(), currentStats,
                sinceMode==-1? referenceStats:(ApiLevel.atLeast(28) && sinceMode==StatsConstants.sinceUnplug? baselineStats:null),
                        totalTime / 1000.0 / currentStats.duration);
        detailsDialog.show();
        detailsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Captures the dialog at creation, so dismissing an older dialog after a newer one has
            // opened does not clear the newer one's field.
            StatsChartActivity dialog = detailsDialog;

            @Override
            public void onDismiss(DialogInterface di) {
                if (dialog == detailsDialog)
                    detailsDialog = null;
            }
        });
    }

    /**
     * Shows or hides detail rows 2 to 4 according to the uiStatsDetails preference (shown by
     * default), keeps row 5 hidden in both states, and sets the arrow icon and its accessibility
     * text to match. Any exception, such as one from a missing row or arrow, silently stops the
     * update at that point.
     */
    public final void updateDetailRows() {
        try {
            View statRow1 = rootView.findViewById(ViewIds.stat_row_1);
            View statRow2 = rootView.findViewById(ViewIds.stat_row_2);
            View statRow3 = rootView.findViewById(ViewIds.stat_row_3);
            View statRow4 = rootView.findViewById(ViewIds.stat_row_4);
            View statRow5 = rootView.findViewById(ViewIds.stat_row_5);
            // Only rows 1 and 2 are checked for null; the others are used directly.
            if (statRow2 == null || statRow1 == null) return;
            AppCompatImageView arrow = rootView.findViewById(ViewIds.up_down_arrow1);
            if (Preferences.getBoolean("uiStatsDetails", true)) {
                statRow2.setVisibility(View.VISIBLE);
                statRow3.setVisibility(View.VISIBLE);
                statRow4.setVisibility(View.VISIBLE);
                statRow5.setVisibility(View.GONE);
                if (Preferences.isLightTheme())
                    arrow.setImageResource(LabelIds.ic_selector_expanded_light);
                else
                    arrow.setImageResource(LabelIds.ic_selector_expanded);
                arrow.setContentDescription(getString(StringRes.text_hide_item));
            } else {
                statRow2.setVisibility(View.GONE);
                statRow3.setVisibility(View.GONE);
                statRow4.setVisibility(View.GONE);
                statRow5.setVisibility(View.GONE);
                if (Preferences.isLightTheme())
                    arrow.setImageResource(LabelIds.ic_selector_collapsed_light);
                else
                    arrow.setImageResource(LabelIds.ic_selector_collapsed);
                arrow.setContentDescription(getString(StringRes.show));
            }

            // Each row and the arrow send clicks to onClick, which flips the preference and calls
            // back into this method.
            statRow1.setOnClickListener(this);
            statRow2.setOnClickListener(this);
            statRow3.setOnClickListener(this);
            statRow4.setOnClickListener(this);
            statRow5.setOnClickListener(this);
            arrow.setOnClickListener(this);
    
            AppCompatImageView v = rootView.findViewById(ViewIds.up_down_screen_arrow1);
            if (Preferences.isLightTheme())
                v.setImageResource(LabelIds.action_search_light);
            else
                v.setImageResource(LabelIds.action_search);
            
            // Layout is requested on the rows' parent, the chart and the details panel, because
            // row visibility changes their size.
            statRow2.getParent().requestLayout();
            rootView.findViewById(ViewIds.circle_chart).requestLayout();
            rootView.findViewById(ViewIds.stats_details).requestLayout();
        }
        catch (Exception ignored) {}
    }

    /**
     * Rebinds at most once per minute, but at once when no stats have been loaded; e.g. with
     * lastRefresh at 0 the first call always fetches. Setting lastRefresh to 0 elsewhere forces
     * the next call through.
     */
    @Override
    public void refresh() {
        long currentTime = Strings.currentTime();
        if ((currentTime - lastRefresh > 60*1000) || (currentStats == null)) {
            // Stamped before binding, so a second call within the minute is skipped even while the
            // first fetch is still running.
            lastRefresh = currentTime;
            updateDetailRows();
            bindStatsService(null);
        }
    }
    
    /**
     * Handles both drop-downs. For the since drop-down, positions 0 and 1 rebind only when the
     * mode changes, and position 2 enters reference mode, first taking a new reference when none
     * exists. For usage type, positions 0, 1 and 2 set the values 1, 2 and 3 and always rebind.
     * The chosen position is saved in both cases.
     */
    @Override
    public void onEntrySelected(lib3c_drop_down spinner, int pos) {
        if (spinner.getId() == ViewIds.stat_type) {
            final AppCompatImageButton btn = rootView.findViewById(ViewIds.button_reset);
            switch (pos) {
                case 0:
                    if (sinceMode != 0) {
                        sinceMode = 0;
                        bindStatsService(null);
                    }
                    break;
                case 1:
                    if (sinceMode != StatsConstants.sinceUnplug) {
                        sinceMode = StatsConstants.sinceUnplug;
                        bindStatsService(null);
                    }
                    break;
                case 2:
                    // When both snapshots exist, a reference newer than currentStats is dropped
                    // before reference mode is entered.
                    if (referenceStats != null && currentStats != null) {
                        if (referenceStats.timestamp > currentStats.timestamp) {
                            referenceStats = null;
                        }
    
                        sinceMode = -1;
                        bindStatsService(null);
                    } else if (referenceStats == null && currentStats != null) {
                        // The current stats become the reference directly when they were fetched
                        // with since 0 and usage type 3. Otherwise a fetch with since 0 and usage
                        // type 3 is made first, and the reference is taken in its callback.
                        if (sinceMode == 0 && usageType == 3) {
                            referenceStats = currentStats;
                            // Saved before rebinding, so the file already holds the new reference
                            // when the next fetch starts.
                            saveReferenceStats();
                            sinceMode = -1;
                            if (btn != null) {
                                if (Preferences.isLightTheme())
                                    btn.setImageResource(LabelIds.navigation_cancel_light);
                                else
                                    btn.setImageResource(LabelIds.navigation_cancel);
                            }
                            bindStatsService(null);
                        } else {
                            // Remembers the chosen usage type so the callback can restore it after
                            // the one-off fetch with type 3.
                            final int prevUsage = usageType;
                            sinceMode = 0;
                            usageType = 3;
                            bindStatsService(new BooleanListenerAdapter() {
                                @Override
                                public void onResult(boolean result) {
                                    referenceStats = currentStats;
                                    saveReferenceStats();
                                    sinceMode = -1;
                                    if (btn != null) {
                                        if (Preferences.isLightTheme())
                                            btn.setImageResource(LabelIds.navigation_cancel_light);
                                        else
                                            btn.setImageResource(LabelIds.navigation_cancel);
                                    }
                                    // Restored before the second bind, so reference mode shows the
                                    // usage type the user chose.
                                    usageType = prevUsage;
                                    bindStatsService(null);                                    
                                }
                            });
                        }
                    } else {
                        // Reached when there are no current stats; sinceMode keeps its value and
                        // only a fresh fetch is made.
                        bindStatsService(null);
                    }
                    break;
            }
            // The position is stored as is; setupPastStatsView maps it back to a mode.
            Preferences.putInt(sincePrefKey, pos);
        } else if (spinner.getId() == ViewIds.usage_type) {
            switch (pos) {
                case 0:
                    if (usageType != 1) {
                        usageType = 0x01;
                    }
                    break;
                case 1:
                    if (usageType != 2) {
                        usageType = 0x02;
                    }
                    break;
                case 2:
                    if (usageType != 3) {
                        usageType = 0x03;
                    }
                    break;
            }
            // The usage type always rebinds, even when the position did not change the value.
            Preferences.putInt(typePrefKey, pos);
            bindStatsService(null);
        }
        // Runs after either drop-down, so the detail rows and the arrow stay in step with the
        // preference.
        updateDetailRows();
    }

    /**
     * Expandable list adapter over AppUsageEntry groups. Each group row shows a name, time, count
     * and amount with a progress bar, and the children are the group's detail entries. Values are
     * the difference between an entry's totalStats and its older stats when those exist. Column
     * widths grow to fit the widest text seen so far and are pushed to rows built earlier.
     */
    public static class StatsAdapter extends BaseExpandableAdapter implements View.OnLongClickListener, View.OnClickListener {
        public WeakReference<BatteryStatsFragment> owner;
        /**
         * Entries without totalStats are drawn as a header row with column titles and a count of
         * getGroupCount()-1.
         */
        public ArrayList<AppUsageEntry> groups;
        /**
         * Totals shown in the header row for entries that have no totalStats.
         */
        public ccc71_bs_wl totalStats;
        /**
         * Every usage is divided by 1000 and then by this value; e.g. 7,200,000 with a divisor of
         * 3600 gives 2.0.
         */
        public double divisor;
        /**
         * Passed to Strings.scaleValue when showRawValues is off.
         */
        public int scale;
        
        public float textSize;
        /**
         * Set from GraphHelper.isPreferMa: raw values print as whole numbers, otherwise scaled
         * values print with two decimals.
         */
        public boolean showRawValues;
        /**
         * Largest value in the list, which makes the 100-step bars relative to it; a value of 0
         * leaves the bars untouched.
         */
        public double maxValue = 0.0;

        /**
         * Column widths in pixels; they only ever grow to the widest text measured so far.
         */
        public int timeWidth;
        public int countWidth;
        public int amountWidth;
        
        /**
         * Filtered, differenced and sorted child entries per group; groups without totalStats get
         * no entry, so they report no children.
         */
        public HashMap<AppUsageEntry, ArrayList<ccc71_bs_wl_details>> detailsByGroup = new HashMap<>();
        public Paint labelPaint = new Paint();
        /**
         * Weak references to each group row created, so widening a column can resize rows built
         * earlier; cleared references are skipped.
         */
        public ArrayList<WeakReference<LinearLayout>> rowLayouts = new ArrayList<>();
        
        /**
         * Computes maxValue and the per-group detail lists up front, so getChildrenCount and
         * getChild only look them up.
         */
        public StatsAdapter(BatteryStatsFragment fragment, ArrayList<AppUsageEntry> groups, ccc71_bs_wl totalStats, int scale, double divisor) {
            super(fragment.getHostContext());
            this.owner = new WeakReference<>(fragment);
            this.groups = groups;
            this.scale = scale;
            this.divisor = divisor;
            this.totalStats = totalStats;
            
            showRawValues = GraphHelper.isPreferMa();
            textSize = Preferences.getTextSize();
            
            // Create details and find max value
            if (this.groups.size() > 1) {
                // The second entry's usage, less its older snapshot when there is one, seeds
                // maxValue for the selected usage type.
                final ccc71_bs_wl totalNew = this.groups.get(1).totalStats;
                final ccc71_bs_wl totalOld = this.groups.get(1).stats;
                if (totalOld != null) {
                    // Type 3 sums both sides, bit 0 alone takes asleep usage, otherwise awake
                    // usage; e.g. awake 5,000,000 plus asleep 2,200,000 with a divisor of 3600
                    // gives 2.0.
                    if ((fragment.usageType & 0x03) == 0x03) {
                        this.maxValue = (totalNew.awakeUsage + totalNew.asleepUsage - totalOld.awakeUsage - totalOld.asleepUsage) / 1000.0 / this.divisor;
                    } else if ((fragment.usageType & 0x01) == 0x01) {
                        this.maxValue = (totalNew.asleepUsage - totalOld.asleepUsage) / 1000.0 / this.divisor;
                    } else {
                        this.maxValue = (totalNew.awakeUsage - totalOld.awakeUsage) / 1000.0 / this.divisor;
                    }
                } else {
                    if ((fragment.usageType & 0x03) == 0x03) {
                        this.maxValue = (totalNew.awakeUsage + totalNew.asleepUsage) / 1000.0 / this.divisor;
                    } else if ((fragment.usageType & 0x01) == 0x01) {
                        this.maxValue = totalNew.asleepUsage / 1000.0 / this.divisor;
                    } else {
                        this.maxValue = totalNew.awakeUsage / 1000.0 / this.divisor;
                    }
                }
            }
            for (final AppUsageEntry entry : this.groups) {
                ArrayList<ccc71_bs_wl_details> details = new ArrayList<ccc71_bs_wl_details>();
                // Entries without totalStats are skipped before any list is stored for them.
                if (entry.totalStats == null)
                    continue;
                for (ccc71_bs_wl_details one : entry.totalStats.details) {
                    // Type 1 keeps only secondary entries and type 2 only primary ones; type 3
                    // keeps both.
                    if (fragment.usageType == 1 && !one.secondary) continue;
                    else if (fragment.usageType == 2 && one.secondary) continue;

                    double value = one.usage / 1000.0 / this.divisor;
                    // maxValue is raised using the full usage, not the differenced one.
                    if (maxValue < value) maxValue = value;
                    // Entries with under one unit of usage and no time are dropped; e.g. usage
                    // 1,800,000 with a divisor of 3600 gives 0.5, which truncates to 0.
                    if (((long)value ==0) && (one.time == 0)) continue;
                    
                    // A copy is changed, so the source entry keeps its values.
                    ccc71_bs_wl_details diff = new ccc71_bs_wl_details(one.secondary, one.name, one.time, one.count, one.usage);
                    if (entry.stats != null) {
                        for (ccc71_bs_wl_details other : entry.stats.details) {
                            if (fragment.usageType == 1 && !other.secondary) continue;
                            else if (fragment.usageType == 2 && other.secondary) continue;
                            // Old entries are matched on both name and secondary flag, and every
                            // matching one is subtracted.
                            if (!other.name.equals(diff.name) || (other.secondary != diff.secondary)) continue;
                            diff.count -= other.count;
                            diff.usage -= other.usage;
                            diff.time -= other.time;
                        }
                    }
                    // An entry is kept only if something grew: a positive count, time or usage.
                    if ((diff.count <= 0) && (diff.time <= 0) && !(diff.usage > 0))
                        continue;
                    details.add(diff);
                }
                // Sorted with ccc71_bs_wl.UsageComparator, which receives the same divisor.
                Collections.sort(details, new ccc71_bs_wl.UsageComparator(this.divisor));
                detailsByGroup.put(entry, details);
            }
            // Text size times scaledDensity gives pixels, so measureText matches what the
            // TextViews draw.
            labelPaint.setTextSize(textSize * fragment.getResources().getDisplayMetrics().scaledDensity);
        }

        /**
         * Builds or reuses a child row: a vertical layout holding a horizontal row of label, time,
         * count and amount, followed by a progress bar. Reuse depends on that child order.
         * Secondary entries fill the bar's secondary progress and primary ones its main progress.
         */
        @SuppressLint("DefaultLocale")
        @Override
        public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
            BatteryStatsFragment fragment = owner.get();
            // With the fragment gone nothing is drawn, and the recycled view is returned
            // unchanged.
            if (fragment == null)
                return convertView;
            
            Context context = fragment.getHostContext();
            AppUsageEntry group = groups.get(groupPosition);
            ArrayList<ccc71_bs_wl_details> details = detailsByGroup.get(group);
            ccc71_bs_wl_details child = details != null ? details.get(childPosition):null;
            
            boolean reusing = true;
            LinearLayout layout;
            TextView label;
            TextView time;
            TextView start;
            TextView amount;
            ProgressBar bar;
            if (convertView == null) {
                reusing = false;

                layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
    
                LinearLayout par = new LinearLayout(context);
                layout.addView(par, fragment.rowParams);

                // Basic stats
                label = new lib3c_text_view(context);
                // Marquee scrolling of long names needs selection and horizontal scrolling turned
                // on; a limit of -1 repeats forever.
                label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                label.setMarqueeRepeatLimit(-1);
                label.setLines(1);
                label.setHorizontallyScrolling(true);
                label.setSelected(true);
                label.setTextSize(textSize);
                par.addView(label, fragment.labelParams);
    
                time = new lib3c_text_view(context);
                time.setGravity(Gravity.END);
                time.setTextSize(textSize);
                par.addView(time, fragment.valueParams);
    
                start = new lib3c_text_view(context);
                start.setGravity(Gravity.END);
                start.setTextSize(textSize);
                par.addView(start, fragment.valueParams);
    
                amount = new lib3c_text_view(context);
                amount.setGravity(Gravity.END);
                amount.setTextSize(textSize);
                par.addView(amount, fragment.valueParams);
                
                // Child columns take the widths already found by the group rows and are not
                // widened here.
                time.setWidth(timeWidth);
                start.setWidth(countWidth);
                amount.setWidth(amountWidth);
        
                // Details
                bar = new lib3c_progress_bar(context, null);
                // Bars run from 0 to 100, matching the percentage computed against maxValue.
                bar.setMax(100);
                layout.addView(bar, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                
            } else {
                // Views are fetched by index, so changing the build order above breaks reuse.
                layout = (LinearLayout) convertView;
                LinearLayout par = (LinearLayout) layout.getChildAt(0);
                bar = (lib3c_progress_bar) layout.getChildAt(1);
                label = (TextView) par.getChildAt(0);
                time = (TextView) par.getChildAt(1);
                start = (TextView) par.getChildAt(2);
                amount = (TextView) par.getChildAt(3);
            }
            
            if (child != null) {
                // Set values
                label.setText(child.name);
                // Same unit as the bars: usage / 1000 / divisor.
                double value = child.usage / 1000.0 / this.divisor;
                Strings.setDuration(child.time, 1000, time);
                start.setText(String.valueOf(child.count));
                if (showRawValues) {
                    amount.setText(String.valueOf((long)value));
                } else {
                    // The value is multiplied by 10000, passed through Strings.scaleValue,
                    // truncated and divided by 100 to print two decimals.
                    amount.setText(String.format("%.02f",
                            ((float) ((long)Strings.scaleValue(scale, scale, value*10000, scale)))/100));
                }
                layout.setTag(child);

                if (maxValue != 0.0) {
                    if (child.secondary) {
                        // Percent of maxValue; e.g. a value of 0.5 with maxValue 2.0 gives 25.
                        bar.setSecondaryProgress((int)(100*value/maxValue));
                    } else {
                        bar.setProgress((int)(100*value/maxValue));
                    }
                }
            } else if (!reusing) {
                return convertView;
            }
            
            return layout;
        }

        @SuppressLint({"SetTextI18n", "DefaultLocale"})
        @Override
        public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
            // Builds or reuses a group row with an icon before the four columns. Entries without
            // totalStats show column titles in smaller text. Each text is measured, and if it is
            // wider than its column, the column grows and the new width is pushed to earlier
            // tracked rows.
            BatteryStatsFragment fragment = owner.get();
            if (fragment == null)
                return convertView;
            
            Context context = fragment.getHostContext();
            AppUsageEntry group = groups.get(groupPosition);
            
            LinearLayout layout;
            TextView label;
            TextView time;
            TextView start;
            TextView amount;
            ProgressBar bar;
            AppCompatImageView icon;
            
            if (convertView == null) {
                layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
    
                LinearLayout par = new LinearLayout(context);
                // Only newly built rows are tracked, so the list grows with the number of distinct
                // row views.
                rowLayouts.add(new WeakReference<>(par));
                layout.addView(par, fragment.rowParams);
    
                // Basic stats
                icon = new AppCompatImageView(context);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                par.addView(icon, fragment.iconParams);

                label = new lib3c_text_view(context);
                label.setSingleLine();
                label.setEllipsize(TextUtils.TruncateAt.END);
                par.addView(label, fragment.labelParams);

                // This local shadows the field with a fresh read of the preference.
                float textSize = Preferences.getTextSize();
                
                time = new lib3c_text_view(context);
                time.setGravity(Gravity.END);
                time.setTextSize(textSize);
                par.addView(time, fragment.valueParams);
    
                start = new lib3c_text_view(context);
                start.setGravity(Gravity.END);
                start.setTextSize(textSize);
                par.addView(start, fragment.valueParams);
    
                amount = new lib3c_text_view(context);
                amount.setGravity(Gravity.END);
                amount.setTextSize(textSize);
                par.addView(amount, fragment.valueParams);
    
                // Details
                bar = new lib3c_progress_bar(context, null);
                bar.setMax(100);
                layout.addView(bar, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                
            } else {
                layout = (LinearLayout) convertView;
                LinearLayout par = (LinearLayout) layout.getChildAt(0);
                bar = (lib3c_progress_bar) layout.getChildAt(1);
                icon = (AppCompatImageView) par.getChildAt(0);
                label = (TextView) par.getChildAt(1);
                time = (TextView) par.getChildAt(2);
                start = (TextView) par.getChildAt(3);
                amount = (TextView) par.getChildAt(4);
                // Anything added after the row and the bar is removed when a view is reused.
                if (layout.getChildCount() > 2)
                    layout.removeViewAt(2);
            }

            // The first position gets no background and no padding.
            if (groupPosition == 0) {
                layout.setBackground(null);
                layout.setPadding(0, 0, 0, 0);
            }
            
            if (group.totalStats != null) {
                label.setText(group.totalStats.name);
                label.setTextSize(textSize);
                // The entry's userId is passed straight to setTextColor.
                label.setTextColor(group.userId);
                bar.setVisibility(View.VISIBLE);
            } else {
                // The header label shows the group count minus one; e.g. 6 groups show (5).
                label.setText(context.getString(StringRes.text_name) + " (" + (getGroupCount()-1) + ")");
                label.setTextSize(textSize * 0.8f);
                label.setTextColor(group.userId);
                bar.setVisibility(View.GONE);
            }
            
            // Get value 
            long uptime = 0;
            long lifetime = 0;
            long locktime = 0;
            double valueAwake = 0;
            double valueAsleep = 0;
            double value = 0;
            int awakes = 0;
            int wakes = 0;

            if (group.totalStats != null) {
                // Without an older snapshot the totals are shown; otherwise the difference between
                // the totals and the snapshot is shown.
                if (group.stats == null) {
                    uptime = group.totalStats.uptime;
                    lifetime = group.totalStats.lifetime;
                    locktime = group.totalStats.locktime;
                    valueAwake = group.totalStats.awakeUsage / 1000.0 / this.divisor;
                    valueAsleep = group.totalStats.asleepUsage / 1000.0 / this.divisor;
                    awakes = group.totalStats.awakes;
                    wakes = group.totalStats.wakes;
                } else {
                    uptime = group.totalStats.uptime - group.stats.uptime;
                    lifetime = group.totalStats.lifetime - group.stats.lifetime;
                    locktime = group.totalStats.locktime - group.stats.locktime;
                    valueAwake = (group.totalStats.awakeUsage - group.stats.awakeUsage) / 1000.0 / this.divisor;
                    valueAsleep = (group.totalStats.asleepUsage - group.stats.asleepUsage) / 1000.0 / this.divisor;
                    awakes = group.totalStats.awakes - group.stats.awakes;
                    wakes = group.totalStats.wakes - group.stats.wakes;
                }
                // Time and value follow the type: 3 adds all three times and both usages, bit 0
                // alone keeps uptime and asleep usage, and otherwise lifetime plus locktime with
                // awake usage are used.
                if ((fragment.usageType&0x3) == 0x3) {
                    uptime = uptime + lifetime + locktime;
                    value = valueAwake+valueAsleep;
                } else if ((fragment.usageType&0x1) == 1) {
                    value = valueAsleep;
                } else {
                    uptime = lifetime + locktime;
                    value = valueAwake;
                }
            } else {
                // The header value comes from the adapter's totals and follows the same type rule.
                if ((fragment.usageType&0x3) == 0x3) {
                    value = (totalStats.awakeUsage + totalStats.asleepUsage) / 1000.0 / this.divisor;
                } else if ((fragment.usageType&0x1) == 1) {
                    value = totalStats.asleepUsage / 1000.0 / this.divisor;
                } else {
                    value = totalStats.awakeUsage / 1000.0 / this.divisor;
                }
            }
            // Differences can come out negative, e.g. when a snapshot is larger than the totals;
            // they are shown as 0.
            if (uptime < 0) uptime = 0;
            if (value < 0) value = 0.0;
            if (awakes < 0) awakes = 0;
            if (wakes < 0) wakes = 0;

            if (group.totalStats != null) {
                Strings.setDuration(uptime, 1000, time);
                time.setTextSize(textSize);
            } else {
                time.setText(StringRes.text_time);
                time.setTextSize(textSize * 0.8f);
            }
            time.setTextColor(group.userId);
            // Width needed in pixels plus 5 spare; e.g. text measuring 42.3 gives 47.3, which is
            // stored as 47.
            float timeExtent = labelPaint.measureText(time.getText().toString()) + 5f;
            if (timeExtent > timeWidth) {
                timeWidth = (int) timeExtent;
                // Loops over all tracked rows except the last one added; child 2 in each row is
                // the time column.
                int count = rowLayouts.size() - 1;
                for (int i = 0; i < count; i++) {
                    LinearLayout par = rowLayouts.get(i).get();
                    if (par != null) {
                        TextView tv = (TextView) par.getChildAt(2);
                        tv.setWidth(timeWidth);
                        par.requestLayout();
                    }
                }
            }
            // Set on this row in every case, so it always gets the current width.
            time.setWidth(timeWidth);
            
            // The count follows the type: 3 sums wakes and awakes, bit 0 alone shows awakes, and
            // otherwise wakes.
            if (group.totalStats != null) {
                if ((fragment.usageType&0x3) == 0x3) {
                    start.setText(String.valueOf(wakes + awakes));
                } else if ((fragment.usageType&0x1) == 1) {
                    start.setText(String.valueOf(awakes));
                } else {
                    start.setText(String.valueOf(wakes));
                }
                start.setTextSize(textSize);
            } else {
                start.setText(StringRes.text_stats_starts);
                start.setTextSize(textSize * 0.8f);
            }
            start.setTextColor(group.userId);
            float startExtent = labelPaint.measureText(start.getText().toString()) + 5f;
            if (startExtent > countWidth) {
                countWidth = (int) startExtent;
                int count = rowLayouts.size() - 1;
                for (int i = 0; i < count; i++) {
                    LinearLayout par = rowLayouts.get(i).get();
                    if (par != null) {
                        // Child 3 in each row is the count column.
                        TextView tv = (TextView) par.getChildAt(3);
                        tv.setWidth(countWidth);
                        par.requestLayout();
                    }
                }
            }
            start.setWidth(countWidth);
            
            // A value of 0 shows 0mAh in both modes; negative values were already clamped to 0
            // above.
            if (value != 0) {
                if (showRawValues) {
                    if (group.totalStats != null) {
                        long rawValue = (long)value;
                        // In raw mode, values under 1 leave the cell blank.
                        if (rawValue != 0)
                            amount.setText(String.valueOf(rawValue));
                        else
                            amount.setText("");
                    } else {
                        // The header shows its total with an mAh unit through
                        // Strings.setValueWithUnit.
                        Strings.setValueWithUnit(new StringBuilder(), (long)value, "mAh", amount);
                    }
                } else {
                    // Same scaling as the child rows; a result that truncates to 0 leaves the cell
                    // blank.
                    long scaledValue = (long)Strings.scaleValue(scale, scale, value*10000, scale);
                    if (group.totalStats != null) {
                        if (scaledValue != 0)
                            amount.setText(String.format("%.02f", scaledValue / 100.0f));
                        else
                            amount.setText("");
                    } else {
                        // The header formats its scaled value with ValueFormatter.format instead
                        // of two fixed decimals.
                        amount.setText(ValueFormatter.format(scaledValue));
                    }
                }
            } else {
                amount.setText("0mAh");
            }
            if (group.totalStats != null) {
                amount.setTextSize(textSize);
            } else {
                amount.setTextSize(textSize * 0.8f);
            }
            amount.setTextColor(group.userId);
            float amountExtent = labelPaint.measureText(amount.getText().toString()) + 5f;
            if (amountExtent > amountWidth) {
                amountWidth = (int) amountExtent;
                int count = rowLayouts.size() - 1;

                for (int i = 0; i < count; i++) {
                    LinearLayout par = rowLayouts.get(i).get();

                    if (par != null) {
                        TextView tv = (TextView) par.getChildAt(4);
                        int width = amountWidth;
                        // The first tracked row also adds the icon width and both icon margins to
                        // its amount cell; e.g. 40 plus 6 plus 6 adds 52 px.
                        if (i == 0)
                            width += fragment.iconWidth + fragment.iconParams.leftMargin + fragment.iconParams.rightMargin;
                        tv.setWidth(width);
                        par.requestLayout();
                    }
                }
            }
            amount.setWidth(amountWidth);
            
            icon.setImageDrawable(group.icon);

            // Update progress
            if (maxValue != 0.0) {
                // Type 3 draws awake usage as the main progress and the total as the secondary
                // progress, so the part beyond the main bar shows the asleep share.
                if ((fragment.usageType&0x3) == 0x3) {
                    bar.setProgress((int)(100*valueAwake/maxValue));
                    bar.setSecondaryProgress((int)(100*value/maxValue));
                } else if ((fragment.usageType&0x1) == 1) {
                    bar.setProgress((int)(100*valueAsleep/maxValue));
                } else {
                    bar.setProgress((int)(100*value/maxValue));
                }
            }
            // onLongClick and onItemLongClick read this entry tag back.
            layout.setTag(group);

            return layout;
        }

        /**
         * Returns null when the group has no detail list.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            AppUsageEntry group = groups.get(groupPosition);
            ArrayList<ccc71_bs_wl_details> details = group != null? detailsByGroup.get(group) : null;
            return details != null? details.get(childPosition) : null;
        }

        /**
         * The id comes from the detail entry's hashCode, so it relies on getChild returning an
         * entry.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return getChild(groupPosition, childPosition).hashCode();
        }

        /**
         * Groups without a list, including those skipped for missing totalStats, have 0 children.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            AppUsageEntry group = groups.get(groupPosition);
            if (group != null) {
                ArrayList<ccc71_bs_wl_details> details = detailsByGroup.get(group);
                if (details != null)
                    return details.size();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this.groups.size();
        }

        /**
         * The position serves as the group id.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Does nothing, so a click routed here has no effect.
         */
        @Override
        public void onClick(View v) {
            // Do nothing, just consume click 
        }

        /**
         * Shares a text built by ShareBuilder from the tagged entry's name and package. It returns
         * false, leaving the click unhandled, when there is no entry tag, fragment, activity or
         * package name.
         */
        @Override
        public boolean onLongClick(View v) {
            AppUsageEntry group = (AppUsageEntry)v.getTag();
            if (group == null)
                return false;
            
            BatteryStatsFragment fragment = owner.get();
            if (fragment == null)
                return false;
                
            if (fragment.getActivity() == null)
                return false;

            if (group.packageName == null)
                return false;

            ShareBuilder appHeader = new ShareBuilder();
            // Reads totalStats.name; only entries that have a package name reach this point.
            appHeader.title = group.totalStats.name;
            appHeader.packageName = group.packageName;
            
            Base64Util.shareText(this, appHeader.toString(), true);
            return true;
        }
    }
    
    /**
     * Any dialog button resets the battery statistics through Base64Util; which button was pressed
     * is ignored.
     */
    public void onDialogButton(DialogInterface dialog, int which) {
        Base64Util.resetBatteryStats(getActivity(), null);
    }

    /**
     * For request 1001, from the install helper, success either rebuilds the stats layout and
     * refetches or, for a reboot action, offers a reboot. For request 100, it refetches after app
     * actions that also affect other tabs.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode != Activity.RESULT_CANCELED && lib3c_install_helper.isAvailable()) {
                // A result without data counts as success without a reboot.
                if (data == null || !"reboot".equals(data.getAction())) {
                    setupPastStatsView(null, null);
                    bindStatsService(null);
                } else {
                    ThemedAlertDialogBuilder builder = Base64Util.createThemedBuilder(getActivity());
                    builder.withMessage(StringRes.text_all_succeeded_reboot);
                    builder.withIcon(LabelIds.clear);
                    builder.withPositiveButton(android.R.string.ok, null);
                    builder.withNegativeButton(StringRes.easy_reboot_title, new RebootListener(this));
                    builder.show();
                }
            } else if (resultCode == Activity.RESULT_CANCELED && lib3c_install_helper.isAvailable()) {
                // Cancelled results go to lib3c_install_helper.handleCancelled while that helper
                // is available.
                lib3c_install_helper.handleCancelled(getActivity());
            }
        } else if (requestCode == 100 && resultCode != Activity.RESULT_CANCELED) {
            if (data == null)
                return;
                
            String action = data.getAction();
            
            if ("uninstall".equals(action) || "reset".equals(action) || "move".equals(action) || "backup".equals(action)) {
                // Stops once the fragment state is lost, before touching the activity.
                if (isStateLost())
                    return;
                
                // Backups changed
                TabHostActivity tb0 = (TabHostActivity) getActivity();
                // Tabs are selected in turn: backups, apps, easy, event; the activity is checked
                // for null before each selection.
                if (tb0 != null)
                    tb0.selectTab("backups");
                // Apps changed
                tb0 = (TabHostActivity) getActivity();
                if (tb0 != null)
                    tb0.selectTab("apps");
                // Easy changed
                tb0 = (TabHostActivity) getActivity();
                if (tb0 != null)
                    tb0.selectTab("easy");
                // Event changed
                tb0 = (TabHostActivity) getActivity();
                if (tb0 != null)
                    tb0.selectTab("event");
                
                // Stats are refetched after the tab switches.
                bindStatsService(null);
            }
        }
    }

    /**
     * Dispatches on view id: power rows toggle the mA display, grant opens usage access settings,
     * usage opens help, reset toggles the reference, row 3 opens the chart, and the other rows or
     * the arrow toggle the details.
     */
    @TargetApi(21)
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.battery_pt || v.getId() == ViewIds.screen_on_pt || v.getId() == ViewIds.wifi_on_pt || v.getId() == ViewIds.bt_on_pt) {
            // Flipping the preference needs a refetch, because the adapter reads it when it is
            // built.
            GraphHelper.setPreferMa(!GraphHelper.isPreferMa());
            bindStatsService(null);
        } else if (v.getId() == ViewIds.button_grant) {
            try {
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            } catch (Exception e) {
                // If the settings screen cannot be opened, a not-available dialog is shown
                // instead.
                new ConfirmDialog(getActivity(), StringRes.text_not_available, null, false, false);
            }
        } else if (v.getId() == ViewIds.button_usage) {
            Base64Util.openUsageHelp(getActivity());
        } else if (v.getId() == ViewIds.button_reset) {
            final AppCompatImageButton btn = (AppCompatImageButton) v;
            // An existing reference is cleared, and saveReferenceStats with null deletes the file.
            if (referenceStats != null) {
                referenceStats = null;
                if (Preferences.isLightTheme())
                    btn.setImageResource(LabelIds.ic_action_accept_light);
                else
                    btn.setImageResource(LabelIds.ic_action_accept);
                saveReferenceStats();
                lib3c_drop_down spinner = rootView.findViewById(ViewIds.stat_type);
                // If the since drop-down was on reference, it falls back to position 0 and mode 0;
                // the saved position is then read from the drop-down.
                if (spinner.getSelected() == 2) {
                    spinner.setSelected(0);
                    sinceMode = 0;
                }
                bindStatsService(null);
                Preferences.putInt(sincePrefKey, spinner.getSelected());
            } else {
                // Select Snap in spinner
                lib3c_drop_down spinner = rootView.findViewById(ViewIds.stat_type);
                if (spinner != null) {
                    // The last drop-down entry stands for reference mode; the preference below is
                    // set to 2 to match.
                    spinner.setSelected(spinner.getEntries().length-1);
                }
                // A reference is taken from since-0 stats, so other modes fetch since 0 first and
                // take the reference in the callback; the usage type is left unchanged.
                if (sinceMode != 0) {
                    sinceMode = 0;
                    bindStatsService(
                        new BooleanListenerAdapter() {
                            @Override
                            public void onResult(boolean result) {
                                referenceStats = currentStats;
                                saveReferenceStats();
                                sinceMode = -1;
                                if (Preferences.isLightTheme())
                                    btn.setImageResource(LabelIds.navigation_cancel_light);
                                else
                                    btn.setImageResource(LabelIds.navigation_cancel);
                                bindStatsService(null);                                
                            }
                        }
                    );
                } else {
                    // Already in mode 0: the current stats become the reference at once.
                    referenceStats = currentStats;
                    saveReferenceStats();
                    sinceMode = -1;
                    if (Preferences.isLightTheme())
                        btn.setImageResource(LabelIds.navigation_cancel_light);
                    else
                        btn.setImageResource(LabelIds.navigation_cancel);
                    bindStatsService(null);
                }
                // Written straight away, before any callback fetch finishes.
                Preferences.putInt(sincePrefKey, 2);
            }
        } else if (v.getId() == ViewIds.stat_row_3) {
            showDetailsDialog();
        } else if (v.getId() == ViewIds.stat_row_1 || v.getId() == ViewIds.stat_row_2 || v.getId() == ViewIds.stat_row_4 || v.getId() == ViewIds.stat_row_5 || v.getId() == ViewIds.up_down_arrow1) {
            // Flips the preference based on the current visibility of row 2, then redraws.
            Preferences.putBoolean("uiStatsDetails", rootView.findViewById(ViewIds.stat_row_2).getVisibility() == View.VISIBLE ? false : true);
            updateDetailRows();
        }
    }

    /**
     * Rebuilds the stats layout for the new configuration, forces a refetch, and reopens an open
     * chart dialog so it is laid out again.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Update labels
        setupPastStatsView(null, null);
        // Make sure action buttons are up to date
        updateDetailRows();
        // Refresh
        lastRefresh = 0;
        // With lastRefresh at 0, refresh binds no matter how much time has passed.
        refresh();
        if (detailsDialog !=null && detailsDialog.isShowing()) {
            detailsDialog.dismiss();
            showDetailsDialog();
        }
    }

    /**
     * Chooses the stats layout when the battery package is installed, otherwise the fallback
     * layout, which sets pendingLayout.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (AppUtils.getAppInfo(getHostContext(), AppConfig.batteryPackage) != null) {
            lastRefresh = 0;
            setupPastStatsView(inflater, container);
        } else {
            setupBatteryView(inflater, container);
        }
        return rootView;
    }

    /**
     * Same share as StatsAdapter.onLongClick, for list item long clicks.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AppUsageEntry group = (AppUsageEntry)view.getTag();
        if (group == null)
            return false;
        
        if (group.packageName == null)
            return false;

        ShareBuilder appHeader = new ShareBuilder();
        // Only entries with a package name get here, and their totalStats name is read.
        appHeader.title = group.totalStats.name;
        appHeader.packageName = group.packageName;
        
        Base64Util.shareText(this, appHeader.toString(), true);
        return true;
    }

    /**
     * While the fallback is shown, swaps in the stats layout once the battery package is present,
     * then refreshes; refresh still keeps the one-minute limit unless lastRefresh was reset.
     */
    @Override
    public void onPageShown() {
        super.onPageShown();
        if (pendingLayout) {
            // While the package is still absent, the fallback stays and no refresh happens.
            if (AppUtils.getAppInfo(getHostContext(), AppConfig.batteryPackage) == null)
                return;
            lastRefresh = 0;
            setupPastStatsView(null, null);
        }
        
        refresh();
    }

    /**
     * Every visibility change refetches, without the time limit that refresh applies.
     */
    @Override
    public void onVisibilityChanged() {
        bindStatsService(null);
    }

    @Override
    public String getHelpUrl() {
        return "https://help.example/android/?q=node/573";
    }

    /**
     * Same icon rule as elsewhere, but it depends on referenceStats instead of sinceMode.
     */
    public void updateResetButton(AppCompatImageButton btn) {
        if (referenceStats != null) {
            if (Preferences.isLightTheme())
                btn.setImageResource(LabelIds.navigation_cancel_light);
            else
                btn.setImageResource(LabelIds.navigation_cancel);
        } else if (Preferences.isLightTheme())
            btn.setImageResource(LabelIds.ic_action_accept_light);
        else
            btn.setImageResource(LabelIds.ic_action_accept);
    }
}
