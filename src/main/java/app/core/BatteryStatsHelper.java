/*
 * Tracks battery statistics for one consumer, driven by status notifications and repeated refresh
 * calls. onStatusChanged takes one of three statuses. Status 0 registers the battery receiver and,
 * off the main thread, waits briefly for a first level reading. Status 1 requests detailed stats
 * and creates a service connection when direct access is unavailable. Status 2 turns on charge
 * tracking from a starting sample. refresh pulls current consumption, updates the estimate when
 * tracking is on, and gathers stats either directly through BatteryStatsReader or by binding a
 * stats service at most once a minute. finalize unbinds that connection and removes the receiver
 * listener.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ReceiverCallNotAllowedException;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;

import java.lang.ref.WeakReference;

import lib3c.battery.at_gather_stats;
import lib3c.battery.lib3c_apps_stats;
import lib3c.battery.lib3c_stats_service;
import lib3c.lib3c_root;

public class BatteryStatsHelper {
    public String label;
    public BatteryEstimate batteryInfo;
    /**
     * Time of the last bind attempt, as returned by MiscUtils.now(); the initial 0 lets the first
     * refresh bind at once.
     */
    public long lastUpdate = 0;
    public BatteryStatsReader statsCollector;
    public lib3c_apps_stats appsStats = new lib3c_apps_stats();
    public boolean statsEnabled;
    /**
     * Non-null only when stats come through a bound service rather than a direct read.
     */
    public StatsConnection statsConnection;
    public boolean statsRequested;
    public boolean receiverRegistered;
    /** The charge counter when the stats were enabled. */
    public ChargeSample startSample;

    public final void onStatusChanged(int status) {
        if (status == 1) {
            this.statsRequested = true;
            // A connection is created only once, and only on Android 9 and later or when
            // BATTERY_STATS is denied; otherwise refresh reads stats directly.
            if ((StringUtils3.isSdkAtLeast(Build.VERSION_CODES.P) || lib3c_root.getAppContext().checkCallingOrSelfPermission("android.permission.BATTERY_STATS") == PackageManager.PERMISSION_DENIED) && this.statsConnection == null) {
                Context context = lib3c_root.getAppContext();
                StatsConnection conn = new StatsConnection();
                // The connection holds only a weak reference to this helper, so it does not keep
                // the helper reachable.
                conn.owner = new WeakReference(this);
                conn.context = context.getApplicationContext();
                this.statsConnection = conn;
            }
        } else if (status == 2) {
            this.statsEnabled = true;
            this.startSample = new ChargeSample(MiscUtils.now(), at_battery_receiver.chargeCounter);
        } else if (status == 0) {
            this.receiverRegistered = true;
            Context context = lib3c_root.getAppContext();
            String name = getClass().getName();
            at_battery_receiver receiver = at_battery_receiver.receiver;
            new ReceiverRegistrar(context, name, 1);
            // The loop ends as soon as the level is no longer -1, so the wait lasts at most about
            // one second; sleeping is skipped on the main thread.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                // Wait up to 20 x 50 ms for the first battery reading
                for (int tries = 20; at_battery_receiver.level == -1 && tries-- > 0; ) {
                    SystemClock.sleep(50);
                }
            } else {
                Log.w("", "Cannot wait for battery initialization - main thread!", new Exception());
            }
        }
    }

    public final void refresh(Context context) {
        at_mA_receiver.updateConsumption();
        if (this.statsEnabled) {
            this.batteryInfo = at_battery_receiver.getStats(context);
        }
        if (this.statsRequested) {
            // Direct path, used before Android 9 with the permission granted: the reader is
            // created on the first call and refreshed on later calls.
            if (!StringUtils3.isSdkAtLeast(Build.VERSION_CODES.P) && context.checkCallingOrSelfPermission("android.permission.BATTERY_STATS") != PackageManager.PERMISSION_DENIED) {
                BatteryStatsReader reader = this.statsCollector;
                if (reader == null) {
                    this.statsCollector = new BatteryStatsReader(context, null, -1L);
                } else {
                    reader.refreshStats();
                }
            } else if (this.statsConnection == null) {
                this.statsCollector = new BatteryStatsReader(null, null, -1L);
            } else {
                long now = MiscUtils.now();
                // Rebind to the stats service at most once a minute
                if (this.lastUpdate < now - 60000) {
                    try {
                        Intent intent = new Intent();
                        String packageName = ListHelper.getBatteryStatsPackage(context);
                        // Without a package hosting the stats service, the request is dropped and
                        // later refreshes skip this whole branch.
                        if (packageName != null) {
                            if (StringUtils3.isSdkAtLeast(Build.VERSION_CODES.P)) {
                                String className = lib3c_stats_service.class.getName();
                                intent.setComponent(new ComponentName(packageName, className));
                            } else {
                                String className = at_gather_stats.class.getName();
                                intent.setComponent(new ComponentName(packageName, className));
                            }
                            // A failed bind also clears the request and the connection, so refresh
                            // stops trying to bind.
                            if (!DisplayUtil.bindServiceSafely(context, intent, this.statsConnection)) {
                                this.statsRequested = false;
                                this.statsConnection = null;
                            }
                        } else {
                            this.statsRequested = false;
                            this.statsConnection = null;
                        }
                    } catch (NullPointerException npe) {
                        // ignored
                    } catch (ReceiverCallNotAllowedException rcne) {
                        // When binding is not allowed from this context, fall back to a reader
                        // built without a context.
                        this.statsCollector = new BatteryStatsReader(null, null, -1L);
                    }
                    // The timestamp advances even after a failure or exception, so retries are
                    // throttled as well.
                    this.lastUpdate = now;
                }
            }
        }
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        // Runs only when the object is garbage collected; each cleanup step is done only if that
        // resource was set up.
        if (this.statsConnection != null) {
            DisplayUtil.unbindServiceSafely(lib3c_root.getAppContext(), this.statsConnection);
            this.statsConnection = null;
        }
        if (this.receiverRegistered) {
            Context context = lib3c_root.getAppContext();
            String tag = getClass().getName();
            at_battery_receiver.removeListener(context, tag, true);
        }
    }
}
