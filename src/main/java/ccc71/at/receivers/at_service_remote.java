/*
 * Serves the app's battery readings, battery-profile table, battery history and watch list to
 * other processes through a Binder, and to callers in the same process through the BatteryService
 * methods. For transaction codes 1 to 63, onTransact reads the arguments from the request parcel
 * in a fixed order, reads static fields of at_battery_receiver and at_mA_receiver or opens a
 * short-lived database, writes the no-exception header, and then writes the result. Switching
 * battery profiles goes through addProfile and saveBatteryRecord. Each of them saves the live
 * estimate into the outgoing profile, applies the incoming profile's capacity, and marks it as
 * current. Besides the context, the only per-instance state is the readers cache that code 54
 * fills.
 */
package ccc71.at.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import app.core.BatteryDb;
import app.core.ListHelper;
import app.core.PrefsStore;
import app.core.DelayedRunnable;
import app.core.DisplayUtil;
import app.core.WatchAlarmManager;
import app.core.HistoryEntry;
import app.core.NumberParser;
import app.core.BatteryUiUtils;
import app.core.NetworkUtils;
import app.core.Watch;
import app.core.BatteryMonitor;
import app.core.StringUtils;
import app.core.BatteryEstimate;
import app.core.BatteryUtils;
import app.core.PrefsEditor;
import app.core.PowerProfile;
import app.core.BatteryHistoryStore;
import app.core.Battery;
import app.core.MaOverride;
import app.core.IndicatorState;
import app.core.BatteryService;
import app.core.PackageStore;
import app.core.MeterReader;

import ccc71.at.receivers.phone.at_battery_receiver;
import ccc71.at.receivers.phone.at_mA_receiver;
import ccc71.at.receivers.phone.mA_readers.at_reader_android_property_super_fast;
import ccc71.at.receivers.phone.mA_readers.at_reader_estimated;
import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import lib3c.db.SearchHistoryDatabase;
import lib3c.service.screen.lib3c_screen_receiver;
import lib3c.service.watcher.data.conditions.lib3c_condition;
import lib3c.services.data.lib3c_battery_profile_row;
import lib3c.services.data.lib3c_battery_row;
import lib3c.services.data.lib3c_graphic_history;
import lib3c.services.data.lib3c_watch_condition_row;
import lib3c.services.data.lib3c_watch_row;
import lib3c.widgets.lib3c_widget_base;

public class at_service_remote extends Binder implements BatteryService {
    public static final int INDEX_UNSET = 0;

    /**
     * Reader instances used by transaction 54, indexed like the mode keys resource array. The
     * array is created on the first probe and sized to that array's length. Each slot is filled on
     * the first probe of that mode and reused on later calls.
     */
    public MeterReader[] readers;
    /**
     * Used to open every database, read resources and preferences, and register for the sticky
     * battery broadcast. Everything here runs against this one context.
     */
    public final Context context;

    public at_service_remote(Context context) {
        // Registering the descriptor with attachInterface lets queryLocalInterface return this
        // object in the same process, so local callers skip parceling. onTransact checks the same
        // descriptor on incoming calls.
        attachInterface(this, "lib3c.services.battery_interface");
        this.context = context;
    }

    /**
     * Maps a history type code to one int from a stored entry. The switch order does not matter,
     * because each case is a single expression. Any unlisted code returns defValue unchanged, so
     * callers pick what to plot when a type does not apply.
     */
    public static int getHistoryValue(HistoryEntry report, int type, int defValue) {
        return switch (type) {
            case 13 -> report.level;
            // Scales the percent level by the design capacity with integer math. For example,
            // level 50 and designCapacity 3000 give 50*3000/100 = 1500. Code 48 computes the same
            // value.
            case 14 -> report.level * at_battery_receiver.designCapacity / 100;
            case 15 -> report.current;
            // The voltage goes through BatteryUiUtils.halveIfLarge before it is multiplied by the
            // current, and the product is divided by 1000. For example, 4000 and 500 give 2000 if
            // the helper returns 4000 unchanged.
            case 16 -> BatteryUiUtils.halveIfLarge(report.voltage) * report.current / 1000;
            // Temperature is stored as a float and reported in tenths, truncated. For example,
            // 31.56 becomes 315.
            case 17 -> (int) (report.temperature * 10.0F);
            case 18 -> report.voltage;
            case 48 -> report.level * at_battery_receiver.designCapacity / 100;
            case 100 -> report.percent2;
            // Integer average of the two levels. For example, 80 and 65 give 72, because the
            // division truncates.
            case 101 -> (report.level + report.percent2) / 2;
            case 102 -> report.current2;
            case 103 -> report.current + report.current2;
            case 104 -> BatteryUiUtils.halveIfLarge(report.voltage) * report.current2 / 1000;
            case 105 -> BatteryUiUtils.halveIfLarge(report.voltage) * (report.current2 + report.current) / 1000;
            // Combined capacity of both batteries. For example, level 50 on 3000 and percent2 40
            // on 2000 give (150000 + 80000) / 100 = 2300.
            case 106 -> (report.level * at_battery_receiver.designCapacity + report.percent2 * at_battery_receiver.secondCapacity) / 100;
            default -> defValue;
        };
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * A zero delay falls back to 3000 ms. Any other delay is taken as seconds, so a delay of 5
     * gives 5000.
     */
    public final int getUpdateInterval() {
        return at_mA_receiver.delay == 0 ? 3000 : at_mA_receiver.delay * 1000;
    }

    public final int getMilliAmps() {
        return at_mA_receiver.shownValue;
    }

    public final int getCurrentMilliAmps() {
        return at_mA_receiver.batteryCurrent;
    }

    /**
     * Expresses the current relative to capacity, times 10000. For example, 300 on a 3000 capacity
     * gives 300*10000/3000 = 1000.
     */
    public final int getCurrentRate() {
        int cap = getDesignCapacity();
        if (cap != 0)
            return at_mA_receiver.batteryCurrent * 10000 / cap;
        // getDesignCapacity already replaces non-positive values with 1500, so this branch only
        // repeats the same divisor when cap is zero.
        return at_mA_receiver.batteryCurrent * 10000 / 1500;
    }

    public final float getAverageAmps() {
        return at_battery_receiver.rate;
    }

    /**
     * The display helper is initialised before any profile load. The device profile is loaded only
     * while designCapacity still holds -1. The returned value comes from loadCapacity, not from
     * designCapacity.
     */
    public final int getCurrentCapacity() {
        DisplayUtil.init(context);
        if (at_battery_receiver.designCapacity == -1)
            at_battery_receiver.loadDeviceProfile(context);
        return at_battery_receiver.loadCapacity(context);
    }

    /**
     * Triggers a capacity load when the design capacity is zero or negative. If it is still not
     * positive afterwards, 1500 is reported, so callers that divide by the result never see zero.
     */
    public final int getDesignCapacity() {
        if (at_battery_receiver.designCapacity <= 0) {
            getCurrentCapacity();
        }
        return at_battery_receiver.designCapacity <= 0 ? 1500 : at_battery_receiver.designCapacity;
    }

    @Override
    public final int getStatus() {
        return at_battery_receiver.status;
    }

    @Override
    public final float getTemperature() {
        return at_battery_receiver.temperature;
    }

    @Override
    public final int getLevel() {
        return at_battery_receiver.level;
    }

    public final int getBatteryPercent() {
        return at_battery_receiver.level;
    }

    /**
     * A plug type of zero or below counts as not charging. isPowerConnected applies the same test.
     */
    public final boolean isCharging() {
        return at_battery_receiver.plugType > 0;
    }

    public final boolean isPowerConnected() {
        return (at_battery_receiver.plugType > 0);
    }

    public final String getProfileName() {
        return at_battery_receiver.profileName;
    }

    /**
     * Returns the plug type field itself. getState and transactions 6 and 12 report the same
     * value.
     */
    public final int getPercentStep() {
        return at_battery_receiver.plugType;
    }

    public final int getMaxLevel() {
        return at_battery_receiver.chargeLimit;
    }

    /**
     * Builds a fresh statistics object through getStats on every call and keeps only its level.
     */
    public final int getSavedLevel() {
        return at_battery_receiver.getStats(context).level;
    }

    /**
     * The component name is handed to a new DelayedRunnable with argument 1. The local receiver
     * value is not used, and true is returned whatever happens.
     */
    public final boolean startComponent(String component) {
        at_battery_receiver receiver = at_battery_receiver.receiver;
        new DelayedRunnable(context, component, 1);
        return true;
    }

    public final boolean isReaderAvailable() {
        return at_mA_receiver.isAvailable(context);
    }

    public final String getReaderName() {
        // Reports the simple class name of the active reader, or null before any reader is set.
        // Transaction 24 returns this string.
        final MeterReader reader = at_mA_receiver.reader;
        return reader != null ? reader.getClass().getSimpleName() : null;
    }

    public final String getReaderId() {
        final MeterReader reader = at_mA_receiver.reader;
        return reader != null ? reader.id : null;
    }

    public final int getState() {
        return at_battery_receiver.plugType;
    }

    /**
     * Passes the given string to at_battery_receiver.removeListener with true, and always returns
     * true. Transaction 30 uses this method.
     */
    public final boolean setProfile(String profile) {
        at_battery_receiver.removeListener(context, profile, true);
        return true;
    }

    public final int getChargeState() {
        at_battery_receiver receiver = at_battery_receiver.receiver;
        // Returns -1 when no receiver instance exists, so a valid charge state and "not running"
        // can be told apart.
        return receiver != null ? receiver.chargeState : -1;
    }

    /**
     * Recomputes consumption first, so the history row and widgets read the new current. History
     * and package data are written only when a receiver exists. Widgets and notifications are
     * refreshed in every case.
     */
    public final void refreshState() {
        at_mA_receiver.updateConsumption();

        at_battery_receiver receiver = at_battery_receiver.receiver;
        final Context current = context;
        if (receiver != null) {
            receiver.storeHistory(current, true);
            PackageStore.update(current);
        }
        else
            Log.e("3c.app.bm", "Cannot record updated mA state - no receiver");
        // Runs even without a receiver, so widgets still show the latest static values.
        lib3c_widget_base.updateBatteryWidgets(current);
        at_battery_receiver.updateNotifications(current);
    }

    /**
     * Reloads preferences before deciding, because the notify and monitor flags checked below come
     * from them.
     */
    @Override
    public final void startMonitoring() {
        final Context current = context;
        DisplayUtil.init(current);
        at_battery_receiver.loadPreferences(current);

        // Uses the receiver's existing monitor when there is one. Otherwise a temporary instance
        // is created only to ask whether any watch has a battery condition.
        final WatchAlarmManager wm = at_battery_receiver.monitor != null ? at_battery_receiver.monitor : new WatchAlarmManager();

        // The receiver is started or updated in any of these cases: icon packages or the indicator
        // are in use while the screen is on, notifications are enabled, monitoring is enabled, or
        // a battery watch exists. Otherwise it is removed.
        if (((PackageStore.hasIconPackages(current) || IndicatorState.isEnabled(current)) &&
                lib3c_screen_receiver.screenOn) ||
                at_battery_receiver.notifyEnabled ||
                at_battery_receiver.monitorEnabled || wm.hasBatteryCondition(current)) {

            // start the new service (or update it)
            new DelayedRunnable(current, at_battery_receiver.class.getName(), 1);
        }
        else
        {
            // Takes the same removal path as setProfile and removeReceiver, keyed by the receiver
            // class name.
            at_battery_receiver.removeListener(current, at_battery_receiver.class.getName(), true);
        }
    }

    /**
     * True only while the static receiver reference is set. Transactions 16 and 52 report the same
     * test.
     */
    public final boolean isRunning() {
        return (at_battery_receiver.receiver != null);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Both arrays are read from resources on every transaction. Codes 53 to 58 treat them as
        // parallel lists, so entry i of the names must describe entry i of the keys.
        String[] modesNames = context.getResources().getStringArray(R.array.settings_mA_support_entries);
        String[] modesKeys = context.getResources().getStringArray(R.array.settings_mA_support_values);

        // Only user call codes carry the interface token. System codes such as
        // INTERFACE_TRANSACTION are checked without reading it, because enforceInterface consumes
        // that token from the parcel.
        if (code >= IBinder.FIRST_CALL_TRANSACTION
                && code <= IBinder.LAST_CALL_TRANSACTION)
            data.enforceInterface("lib3c.services.battery_interface");

        // Replies to the descriptor query with the same string given to attachInterface.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString("lib3c.services.battery_interface");
            return true;
        }

        final Context current = context;
        switch (code)
        {
            // Codes 1 and 2 return the same level field.
            case 1:
                // The no-exception header comes first so that a proxy's readException call
                // succeeds before it reads the value.
                reply.writeNoException();
                reply.writeInt(at_battery_receiver.level);
                return true;

            case 2:
                reply.writeNoException();
                reply.writeInt(at_battery_receiver.level);
                return true;

            case 3:
                reply.writeNoException();
                reply.writeFloat(at_battery_receiver.rate);
                return true;

            case 4:
                reply.writeNoException();
                reply.writeInt(at_mA_receiver.batteryCurrent);
                return true;

            case 5: {
                int rate = getCurrentRate();
                reply.writeNoException();
                reply.writeInt(rate);
                return true;
            }

            case 6:
                reply.writeNoException();
                reply.writeInt(at_battery_receiver.plugType);
                return true;

            case 7: {
                // returns the previous mask and resets it to the current step
                byte mask = at_battery_receiver.chargingMask;
                // Stores a one-bit mask for the current plug type and returns the old mask minus
                // one, cast to a byte. For example, an old mask of 4 returns 3. A plug type of 7
                // shifts into the byte sign bit, giving -128.
                at_battery_receiver.chargingMask = (byte) (1 << at_battery_receiver.plugType);
                reply.writeNoException();
                reply.writeInt((byte) (mask - 1));
                return true;
            }

            case 8:
                reply.writeNoException();
                reply.writeString(at_battery_receiver.profileName);
                return true;

            case 9:
                reply.writeNoException();
                reply.writeInt(at_battery_receiver.status);
                return true;

            case 10:
                reply.writeNoException();
                // The float temperature is truncated, so 31.7 is sent as 31.
                reply.writeInt((int) at_battery_receiver.temperature);
                return true;

            case 11: {
                int capacity = getDesignCapacity();
                reply.writeNoException();
                reply.writeInt(capacity);
                return true;
            }

            case 12:
                reply.writeNoException();
                reply.writeInt(at_battery_receiver.plugType);
                return true;

            case 13:
                reply.writeNoException();
                // Same statistics path as getSavedLevel.
                reply.writeInt(at_battery_receiver.getStats(context).level);
                return true;

            case 14:
                reply.writeNoException();
                reply.writeInt(isCharging() ? 1 : 0);
                return true;

            case 15:
                reply.writeNoException();
                reply.writeInt((at_battery_receiver.plugType > 0) ? 1 : 0);
                return true;

            case 16:
                reply.writeNoException();
                reply.writeInt((at_battery_receiver.receiver != null) ? 1 : 0);
                return true;

            case 17:
                reply.writeNoException();
                reply.writeInt(at_battery_receiver.chargeLimit);
                return true;

            case 18:
                reply.writeNoException();
                reply.writeInt(at_mA_receiver.shownValue);
                return true;

            case 19: {
                int interval = getUpdateInterval();
                // For example, a shown value of 200 with the default 3000 ms interval gives
                // 200*10000/3000 = 666. A zero delay already yields 3000 from getUpdateInterval,
                // so both branches divide by 3000 in that case.
                int rate = interval != 0 ? at_mA_receiver.shownValue * 10000 / interval : at_mA_receiver.shownValue * 10000 / 3000;
                reply.writeNoException();
                reply.writeInt(rate);
                return true;
            }

            case 20: {
                int interval = getUpdateInterval();
                reply.writeNoException();
                reply.writeInt(interval);
                return true;
            }

            case 21: {
                int available = at_mA_receiver.isAvailable(current) ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(available);
                return true;
            }

            case 22: {
                // Initialises the reader on demand, so this query works before monitoring has
                // started.
                if (!at_mA_receiver.initialized)
                    at_mA_receiver.initReader(current);
                final MeterReader reader = at_mA_receiver.reader;
                // Reports 0 when no reader exists, as well as when the reader says it is not
                // working.
                int working = reader != null && reader.isWorking() ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(working);
                return true;
            }

            case 23: {
                int state = getChargeState();
                reply.writeNoException();
                reply.writeInt(state);
                return true;
            }

            case 24: {
                String name = getReaderName();
                reply.writeNoException();
                reply.writeString(name);
                return true;
            }

            case 25: {
                String readerId = getReaderId();
                reply.writeNoException();
                reply.writeString(readerId);
                return true;
            }

            case 26:
                DisplayUtil.init(current);
                // Forces a device profile reload whatever designCapacity currently holds, unlike
                // getCurrentCapacity. Nothing is returned beyond the header.
                at_battery_receiver.loadDeviceProfile(current);
                reply.writeNoException();
                return true;

            case 27: {
                int capacity = getCurrentCapacity();
                reply.writeNoException();
                reply.writeInt(capacity);
                return true;
            }

            case 28:
                refreshState();
                reply.writeNoException();
                return true;

            case 29:
                // The reply is always 1, because startComponent always returns true.
                startComponent(data.readString());
                reply.writeNoException();
                reply.writeInt(1);
                return true;

            case 30:
                setProfile(data.readString());
                reply.writeNoException();
                reply.writeInt(1);
                return true;

            case 31: {
                // Java evaluates arguments left to right, so the parcel is read in this order:
                // type1, type2, start, end, interval, def1, def2.
                lib3c_graphic_history result = getGraphicHistory(data.readInt(), data.readInt(), data.readLong(), data.readLong(),
                        data.readInt(), data.readInt(), data.readInt());

                reply.writeNoException();
                reply.writeInt(1);
                // The leading 1 marks a non-null parcelable for the proxy. Flag 1 is
                // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                result.writeToParcel(reply, 1);
                return true;
            }

            case 32: {
                long min = data.readLong();
                long max = data.readLong();
                int limit = data.readInt();
                // Any non-zero int turns sampling on.
                boolean sampling = data.readInt() != 0;

                BatteryHistoryStore historyStore = new BatteryHistoryStore(current);
                // The store is closed straight after the query. The conversion below uses only the
                // returned list.
                ArrayList<HistoryEntry> records = historyStore.queryRecords(min, max, limit, sampling, false);
                historyStore.close();

                ArrayList<lib3c_battery_row> values = new ArrayList<>();
                if (records != null) {
                    for (HistoryEntry entry : records) {
                        // Entries that are null or have no date are skipped, so the returned list
                        // can be shorter than the query result.
                        if (entry != null) {
                            final Date date = entry.date;
                            if (date != null) {
                                lib3c_battery_row value = new lib3c_battery_row();
                                value.time = date.getTime();
                                value.level = entry.level;
                                value.levelAlt = entry.percent2;
                                value.current = entry.current;
                                value.currentAlt = entry.current2;
                                value.voltage = entry.voltage;
                                // Temperature goes out in tenths, as in getHistoryValue code 17.
                                value.temperature = (int) (entry.temperature * 10.0F);
                                value.health = entry.status;
                                value.plugged = entry.plugged;
                                value.screenOn = entry.screenOn;
                                value.powerSave = entry.resumed;

                                values.add(value);
                            }
                        }
                    }
                }

                reply.writeNoException();
                // Written through NetworkUtils.writeTypedList after the header, matching a
                // typed-list read on the proxy side.
                NetworkUtils.writeTypedList(reply, values);
                return true;
            }

            case 33: {
                long min = data.readLong();
                long max = data.readLong();
                BatteryHistoryStore historyStore = new BatteryHistoryStore(current);
                historyStore.deleteRange(min, max);
                historyStore.close();
                reply.writeNoException();
                return true;
            }

            case 34: {
                // A null or empty list leaves the store unopened, and the reply is just the
                // header.
                ArrayList<lib3c_battery_row> rows = data.createTypedArrayList(lib3c_battery_row.CREATOR);
                if (rows != null && !rows.isEmpty()) {
                    BatteryHistoryStore historyStore = new BatteryHistoryStore(current);
                    // All rows go in under one transaction. If any insert throws, the transaction
                    // ends without being marked successful, so none of the batch is kept.
                    historyStore.getDatabase().beginTransaction();
                    try {
                        for (lib3c_battery_row row : rows) {
                            int screenState;
                            // powerSave takes precedence over screenOn. A power-save row is stored
                            // with screen off and -1 as the last argument; any other row gets 0
                            // there.
                            if (row.powerSave) {
                                screenState = 2;
                            } else {
                                screenState = row.screenOn ? 1 : 0;
                            }
                            historyStore.insertRecord(new Date(row.time), row.level, row.voltage, row.temperature, row.current,
                                    row.plugged, screenState == 1, row.levelAlt, row.currentAlt, screenState == 2 ? -1 : 0);
                        }
                    } catch (Throwable e) {
                        historyStore.getDatabase().endTransaction();
                        throw e;
                    }
                    // Only reached after every row has been inserted, so this commits the whole
                    // batch at once.
                    historyStore.getDatabase().setTransactionSuccessful();
                    historyStore.getDatabase().endTransaction();
                    historyStore.close();
                }
                reply.writeNoException();
                return true;
            }

            case 35: {
                String[] args = new String[2];
                long min = data.readLong();
                long max = data.readLong();
                SearchHistoryDatabase historyDb = new BatteryHistoryStore(current);
                SQLiteDatabase database = historyDb.getDatabase();
                args[0] = String.valueOf(min);
                args[1] = String.valueOf(max);
                // Both bounds are exclusive. The three columns come back as count, earliest
                // timestamp and latest timestamp, in that order.
                Cursor cursor = database.rawQuery("SELECT count(*), min(timestamp), max(timestamp) FROM battery_history WHERE timestamp > ? AND timestamp < ?",
                        args);
                long[] minMax;
                // A null cursor gives {0, 0, 0}, so the reply is always a three-element array.
                if (cursor != null) {
                    cursor.moveToFirst();
                    long count = cursor.getLong(0);
                    long first = cursor.getLong(1);
                    long last = cursor.getLong(2);
                    cursor.close();
                    minMax = new long[]{count, first, last};
                } else {
                    minMax = new long[]{0L, 0L, 0L};
                }
                historyDb.close();
                reply.writeNoException();
                reply.writeLongArray(minMax);
                return true;
            }

            case 36: {
                long before = data.readLong();
                BatteryHistoryStore historyStore = new BatteryHistoryStore(current);
                // Markers are trimmed to the same cutoff only when history rows were actually
                // deleted. The reply carries the number of rows deleted.
                int rowCount = historyStore.deleteBefore(before);
                historyStore.close();
                if (rowCount != 0) {
                    BatteryDb batteryDb = new BatteryDb(current, 0);
                    batteryDb.trimMarkers(before);
                    batteryDb.close();
                }
                reply.writeNoException();
                reply.writeInt(rowCount);
                return true;
            }

            case 37: {
                int[] statistics = getStatistics();
                reply.writeNoException();
                reply.writeIntArray(statistics);
                return true;
            }

            case 38: {
                final BatteryDb batteryDb = new BatteryDb(current, 1);
                Battery[] batteries = batteryDb.getBatteries();
                // A first query with no batteries creates one from the design capacity and reads
                // the list again, so the reply is never empty.
                if (batteries.length == 0)
                {
                    batteryDb.getOrCreateBattery(getDesignCapacity());
                    batteries = batteryDb.getBatteries();
                }
                // The active id is read before the loop so the active flag and the live estimate
                // can be chosen per row.
                int id = BatteryDb.getCurrentBattery();
                batteryDb.close();
                final BatteryEstimate estimateAll = at_battery_receiver.getStats(current);
                final ArrayList<lib3c_battery_profile_row> result1 = new ArrayList<>(batteries.length);
                for (Battery battery : batteries) {

                    final lib3c_battery_profile_row battery_row = new lib3c_battery_profile_row();
                    battery_row.id = battery.id;
                    battery_row.name = battery.name;
                    battery_row.level = battery.type;
                    battery_row.levelMode = battery.capacity;
                    battery_row.temperature = battery.realCapacity;
                    battery_row.temperatureMode = battery.kernel;
                    battery_row.screen = battery.user;
                    battery_row.plugged = battery.start;
                    battery_row.wifi = battery.end;
                    battery_row.data = battery.discharge;
                    battery_row.bluetooth = (int)battery.chargeTime;
                    battery_row.gps = (int)battery.dischargeTime;
                    battery_row.sync = (int)battery.totalTime;
                    battery_row.brightness = battery.screenOn;
                    // Missing dates are sent as 0 rather than null.
                    battery_row.startTime = battery.lastUseStart != null ? battery.lastUseStart.getTime() : 0;
                    battery_row.endTime = battery.lastUseEnd != null ? battery.lastUseEnd.getTime() : 0;
                    battery_row.lastApplied = battery.useStart != null ? battery.useStart.getTime() : 0;
                    // the row fields are named as the parcel format reads them (MultiParcelCreator 14)
                    // the active battery uses the live estimate
                    final BatteryEstimate estimate = battery.id == id ? estimateAll : battery.estimate;
                    battery_row.cpuMin = estimate != null ? (int) estimate.dischargeRate : 0;
                    battery_row.cpuMax = estimate != null ? (int) estimate.acRate : 0;
                    battery_row.timeout = estimate != null ? (int) estimate.usbRate : 0;
                    battery_row.volume = battery.screenOff;
                    battery_row.priority = battery.wifi;
                    // Exactly one row is active when the stored current id matches one of the
                    // batteries.
                    battery_row.active = (battery.id == id);

                    result1.add(battery_row);
                }

                reply.writeNoException();
                NetworkUtils.writeTypedList(reply, result1);
                return true;
            }

            case 39: {
                int int_battery_id = data.readInt();
                String string_name = data.readString();
                int int_design = data.readInt();
                int int_type = data.readInt();
                BatteryDb batteryDb = new BatteryDb(current, 1);
                Battery battery = batteryDb.getBattery(int_battery_id);
                boolean updated = false;
                // An unknown id replies 0 without writing. Otherwise the reply is whatever
                // updateBattery returns.
                if (battery == null)
                    batteryDb.close();
                else {
                    battery.name = string_name;
                    battery.capacity = int_design;
                    battery.type = int_type;
                    updated = batteryDb.updateBattery(battery);
                    batteryDb.close();
                }

                reply.writeNoException();
                reply.writeInt(updated ? 1 : 0);
                return true;
            }

            case 40: {
                int int_battery_id = data.readInt();
                BatteryDb batteryDb = new BatteryDb(current, 1);
                boolean deleted;
                // the active battery cannot be deleted
                if (int_battery_id == BatteryDb.getCurrentBattery()) {
                    batteryDb.close();
                    deleted = false;
                } else {
                    // The reply is 1 whenever the id is not the active battery, whatever
                    // deleteBattery itself does.
                    batteryDb.deleteBattery(int_battery_id);
                    batteryDb.close();
                    deleted = true;
                }

                reply.writeNoException();
                reply.writeInt(deleted ? 1 : 0);
                return true;
            }

            case 41:
                saveBatteryRecord(data.readInt(), 0L);
                reply.writeNoException();
                return true;

            case 42: {
                String profileName = data.readString();
                // The name is read before the two ints. Left-to-right evaluation then passes the
                // first int as capacity and the second as correction.
                int newBatteryId = addProfile(data.readInt(), data.readInt(), 0L, profileName);
                reply.writeNoException();
                reply.writeInt(newBatteryId);
                return true;
            }

            case 43:
                startMonitoring();
                reply.writeNoException();
                return true;

            case 44: {
                // Mode 7 is the value every watch transaction here passes to BatteryDb.
                BatteryDb watchDb = new BatteryDb(current, 7);
                ArrayList<Watch> watches = watchDb.getWatches(false, false);
                watchDb.close();

                // Active alarm ids are loaded once and checked per watch below.
                final HashSet<Long> pending = WatchAlarmManager.loadActiveAlarms();

                final ArrayList<lib3c_watch_row> old_watches = new ArrayList<>(watches.size());
                final ArrayList<Long> watchIds = new ArrayList<>(watches.size());
                for (Watch watch : watches) {
                    final lib3c_watch_row old_watch = new lib3c_watch_row();
                    old_watch.timestamp = -1;
                    // The -1 written just above is replaced at once by the watch id. Code 45
                    // treats a timestamp of -1 as a new watch.
                    old_watch.timestamp = watch.id;
                    old_watch.batteryLevel = watch.priority;
                    // Only bit 0 of the flags is exposed. Code 47 toggles the same bit.
                    old_watch.charging = (watch.flags & 1) != 0;
                    old_watch.uptime = watch.lastTrigger != null ? watch.lastTrigger.getTime() : 0;
                    // A watch counts as scheduled when its schedule string is non-null, even if
                    // that string is empty, which is how code 45 stores it.
                    old_watch.screenOn = watch.schedule != null;
                    old_watch.acPowered = pending.contains(watch.id);
                    old_watch.samples = new ArrayList<>();
                    // The watch condition is expanded into rows. Code 45 rebuilds it with
                    // NumberParser.fromRows.
                    NumberParser.toRows(old_watch.samples, watch.condition);

                    old_watches.add(old_watch);
                    watchIds.add(watch.id);
                }

                // Notification channels exist only from API 26, so older devices only get the
                // list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    // Clear old notification channels when listing watch profiles
                    final NotificationManager notificationManager = (NotificationManager)current.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        // Channels that stay are the ones for listed watches plus any pending
                        // channel not yet bound to a watch.
                        final HashSet<String> validChannels = new HashSet<>();
                        for (Long watchId : watchIds) {
                            validChannels.add(WatchAlarmManager.channelIdFor(watchId));
                        }
                        final String pendingID = WatchAlarmManager.getPendingChannel();
                        if (pendingID != null)
                            validChannels.add(pendingID);
                        for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
                            final String channelID = channel.getId();
                            if (validChannels.contains(channelID))
                                continue;
                            // we may have an old channel to delete, but watch that it can be a non-watch notification channel
                            if (!channelID.startsWith("watch_")) {
                                try {
                                    Integer.parseInt(channelID);
                                } catch (NumberFormatException e) {
                                    continue;
                                }
                            }
                            notificationManager.deleteNotificationChannel(channelID);
                        }
                    }
                }

                reply.writeNoException();
                NetworkUtils.writeTypedList(reply, old_watches);
                return true;
            }

            case 45: {
                Parcelable.Creator<lib3c_watch_row> creator = lib3c_watch_row.CREATOR;
                // A leading 0 means no row follows in the parcel.
                lib3c_watch_row old_watch = data.readInt() != 0 ? creator.createFromParcel(data) : null;

                final BatteryDb db = new BatteryDb(current, 7);
                final Watch watch = new Watch(null);
                watch.id = old_watch.timestamp;
                watch.priority = old_watch.batteryLevel;
                watch.flags = (old_watch.charging ? 1 : 0);
                // The screenOn flag maps to an empty schedule string when true and to null when
                // false, matching the test in code 44.
                watch.schedule = (old_watch.screenOn ? "" : null);
                watch.condition = NumberParser.fromRows(old_watch.samples);
                // Computed before the store call, so the check uses the id the caller sent.
                boolean isNew = old_watch.timestamp == -1;
                db.updateMarkerStatus(watch);
                db.close();

                // A new watch takes over the pending channel under the id as it stands after
                // updateMarkerStatus.
                if (isNew)
                    WatchAlarmManager.bindPendingChannel(watch.id);

                // A channel is ensured only for scheduled watches that have a condition.
                if (watch.schedule != null && watch.condition != null)
                {
                    WatchAlarmManager.ensureChannel(current, null, watch.id, watch.condition);
                }

                reply.writeNoException();
                reply.writeLong(watch.id);
                return true;
            }

            case 46: {
                long id = data.readLong();

                final BatteryDb watchDb = new BatteryDb(current, 7);
                final Watch watch = watchDb.getWatch(id);
                if (watch != null)
                    watchDb.deleteWatch(watch);
                watchDb.close();
                // The channel is removed by id even when no stored watch matched.
                WatchAlarmManager.deleteChannelForAlarm(current, id);

                reply.writeNoException();
                return true;
            }

            case 47: {
                long id = data.readLong();
                boolean enable = data.readInt() != 0;
                BatteryDb watchDb = new BatteryDb(current, 7);
                Watch watch = watchDb.getWatch(id);
                if (watch != null) {
                    // Sets or clears bit 0 and keeps the other bits. For example, flags 6 with
                    // enable gives 7, and flags 7 with disable gives 6.
                    int enabled = watch.flags;
                    if (enable)
                        enabled |= 1;
                    else
                        enabled &= ~1;
                    watch.flags = enabled;
                    watchDb.updateMarkerStatus(watch);
                }
                watchDb.close();

                reply.writeNoException();
                return true;
            }

            case 48: {
                long id = data.readLong();
                int newPosition = data.readInt();

                BatteryDb watchDb = new BatteryDb(current, 7);
                ArrayList<Watch> watches = watchDb.getWatches(false, false);
                // An id that is not in the list leaves every priority unchanged.
                int oldPosition = -1;
                for (int i = 0; i < watches.size(); i++) {
                    if (watches.get(i).id == id) {
                        oldPosition = i;
                        break;
                    }
                }
                if (oldPosition != -1) {
                    Watch moved = watches.remove(oldPosition);
                    // Out-of-range targets are clamped to the list ends. For example, -3 moves the
                    // watch to the front.
                    if (newPosition < 0)
                        newPosition = 0;
                    if (newPosition > watches.size())
                        newPosition = watches.size();
                    watches.add(newPosition, moved);

                    // shift orders
                    for (int i = 0; i < watches.size(); i++) {
                        Watch watch = watches.get(i);
                        // After the move, priority equals list position, and only watches whose
                        // priority changed are written. For example, moving the third of A, B, C
                        // to position 0 gives C, A, B and rewrites all three.
                        if (watch.priority == i)
                            continue;

                        watch.priority = i;
                        watchDb.updateMarkerPriority(i, watch.id);
                    }
                }

                watchDb.close();
                reply.writeNoException();
                return true;
            }

            case 49: {
                long id = data.readLong();
                final BatteryDb watchDb = new BatteryDb(current, 7);
                final Watch watch = watchDb.getWatch(id);
                long cloneId = -1;
                if (watch != null) {
                    // clone object
                    final Watch clone = new Watch(watch.toString());
                    // The copy is built from the watch's string form. Resetting its id to -1 makes
                    // addWatch treat it as new, and the reply carries the id read back afterwards,
                    // or -1 when the source is missing.
                    clone.id = -1;
                    watchDb.addWatch(clone);
                    cloneId = clone.id;
                }
                watchDb.close();

                reply.writeNoException();
                reply.writeLong(cloneId);
                return true;
            }

            case 50: {
                long id = data.readLong();
                ArrayList<lib3c_watch_condition_row> conditionRows = data.createTypedArrayList(lib3c_watch_condition_row.CREATOR);
                String channelId = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    lib3c_condition condition = NumberParser.fromRows(conditionRows);
                    // An id of -1 creates a pending channel for a watch not yet saved. Below API
                    // 26 the reply string is null.
                    if (id == -1) {
                        channelId = WatchAlarmManager.createPendingChannel(current, condition);
                    } else {
                        channelId = WatchAlarmManager.ensureChannel(current, null, id, condition);
                    }
                }

                reply.writeNoException();
                reply.writeString(channelId);
                return true;
            }

            case 51: {
                final String pending_channel = WatchAlarmManager.getPendingChannel();
                if (pending_channel != null)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        final NotificationManager notificationManager = (NotificationManager)current.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.deleteNotificationChannel(pending_channel);
                        }
                    }

                    // The pending channel preference is cleared on every API level, even where no
                    // channel could exist.
                    final PrefsEditor editor = DisplayUtil.editPrefs();
                    editor.remove("prefskey.watch.channel.pending");
                    DisplayUtil.commit(editor);
                }

                reply.writeNoException();
                return true;
            }

            case 52: {
                int registered = isReceiverRegistered() ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(registered);
                return true;
            }

            case 53:
                reply.writeNoException();
                reply.writeStringArray(modesNames);
                return true;

            case 54: {
                // The cache is sized once from the keys. Later calls reuse the same array and the
                // same reader objects.
                if (readers == null)
                    readers = new MeterReader[modesKeys.length];
                int[] results = new int[modesKeys.length];
                for (int u = 0; u < results.length; u++)
                {
                    // current reader
                    if (u == 0)
                    {
                        // return original sign
                        results[u] = at_mA_receiver.reader != null ? at_mA_receiver.batteryCurrent : Integer.MIN_VALUE;
                        continue;
                    }

                    // get a reader
                    MeterReader reader = readers[u];
                    // Mode 0 always reports the live reader. Every other slot is built once:
                    // reflectively through a String constructor when an override names a class,
                    // otherwise as an estimated reader, and also as an estimated reader if
                    // construction fails.
                    if (reader == null)
                    {
                        final MaOverride override = BatteryUtils.parseMaOverride(modesKeys[u]);
                        try {
                            if (override != null && override.readerClass != null)
                                reader = (MeterReader)override.readerClass.getDeclaredConstructor(String.class).newInstance(override.readerArgs);
                            else
                                reader = new at_reader_estimated(null);
                        } catch (Exception e) {
                            reader = new at_reader_estimated(null);
                        }
                        readers[u] = reader;
                    }

                    try
                    {
                        // compute the value for this reader
                        at_mA_receiver.batteryCurrent = 0;
                        // The probe takes its result from the shared batteryCurrent field after
                        // read(). The field is zeroed first, so a reader that writes nothing
                        // yields 0.
                        reader.read();

                        // fix if reader always returns absolute values
                        boolean found = at_battery_receiver.level > 5500;
                        // Doubling applies only when the level field is above 5500 and the reader
                        // reports it is not signed.
                        if (found && !reader.isSigned()) {
                            at_mA_receiver.batteryCurrent *= 2;
                        }
                        int value = at_mA_receiver.batteryCurrent;
                        // Values of -1, 0 or 1 from a signed reader are reported as
                        // Integer.MIN_VALUE, the same marker used for failed reads. For example, a
                        // reading of 1 is returned as MIN_VALUE.
                        if (value <= 1 && value >= -1 && reader.isSigned())
                            results[u] = Integer.MIN_VALUE;
                        else
                            results[u] = value;
                    }
                    catch (Exception e)
                    {
                        // failed to read an estimation
                        results[u] = Integer.MIN_VALUE;
                    }
                }

                // go back to old mA
                at_mA_receiver.updateConsumption();

                // updateConsumption has just been called to replace the probe values, so other
                // users of batteryCurrent see live data again after the loop.
                reply.writeNoException();
                reply.writeIntArray(results);
                return true;
            }

            case 55: {
                MaOverride override = BatteryUtils.getMaOverride(current);

                // Which mode
                String reader = "automatic";
                if (override != null) {
                    // The key is rebuilt as readerName=readerArgs so it can be compared with the
                    // keys resource.
                    String key = override.readerName + "=" + override.readerArgs;
                    // A key ending in L2 goes through StringUtils.trimEnd before the lookup. Code
                    // 58 is what appends the 2 to keys ending in =L.
                    if (key.endsWith("L2"))
                        key = StringUtils.trimEnd(1, key, 0);
                    int j = -1;
                    for (int i = 0; i < modesKeys.length; i++) {
                        if (modesKeys[i].equals(key)) {
                            j = i;
                            break;
                        }
                    }

                    // With no override, or no matching key, the reply stays "automatic".
                    if (j >= 0)
                        reader = modesNames[j];
                }

                reply.writeNoException();
                reply.writeString(reader);
                return true;
            }

            case 56: {
                MaOverride override = BatteryUtils.getMaOverride(current);
                // Only exact L2 reader arguments count as L2 mode.
                boolean l2Mode = override != null && "L2".equals(override.readerArgs);

                reply.writeNoException();
                reply.writeInt(l2Mode ? 1 : 0);
                return true;
            }

            case 57: {
                final MeterReader reader = at_mA_receiver.reader;
                int shift = Integer.MIN_VALUE;
                // Only the fast property reader exposes a ratio, sent rounded. Any other reader,
                // or none, replies Integer.MIN_VALUE.
                if (reader instanceof at_reader_android_property_super_fast)
                    shift = Math.round(((at_reader_android_property_super_fast)reader).ratio);

                reply.writeNoException();
                reply.writeInt(shift);
                return true;
            }

            case 58: {
                String selectedMode = data.readString();
                boolean l2Mode = data.readInt() != 0;

                int mode = -1;
                // The name is looked up in the names array while the bound is taken from the keys
                // array, so both arrays must be the same length.
                for (int i = 0; i < modesKeys.length; i++) {
                    if (modesNames[i].equals(selectedMode)) {
                        mode = i;
                        break;
                    }
                }

                // An unknown name (index -1) and the first entry both store the first key.
                if (mode <= 0)
                    BatteryUtils.setMaOverrideText(current, modesKeys[0]);
                else {
                    String key = modesKeys[mode];
                    // L2 mode appends "2" only to keys ending in =L. Other keys are stored as
                    // listed.
                    BatteryUtils.setMaOverrideText(current, l2Mode && mode >= 0 && mode < modesKeys.length && key.endsWith("=L") ? key.concat("2") : key);
                }

                // Preferences are reloaded so the receiver picks up the new override right away.
                at_battery_receiver.loadPreferences(current);

                reply.writeNoException();
                return true;
            }

            case 59: {
                // Loading the profile here keeps designCapacity set for later callers. The reply
                // itself uses the system values and PowerProfile.
                if (at_battery_receiver.designCapacity == -1)
                    at_battery_receiver.loadDeviceProfile(current);

                BatteryManager bm = ListHelper.getBatteryManager();
                int capacity;
                int ratio;
                int bat_level;
                // The charge counter (µAh) is divided by the percent capacity to estimate full
                // charge. For example, 1500000 at 50% gives 3000000, sent as 3000. A zero percent,
                // or a ratio of 0, MIN_VALUE or MAX_VALUE, sends 0.
                if (bm != null && (capacity = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)) != 0
                        && (ratio = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER) * 100 / capacity) != Integer.MIN_VALUE
                        && ratio != 0 && ratio != Integer.MAX_VALUE) {
                    bat_level = ratio / 1000;
                } else {
                    bat_level = 0;
                }

                int[] result2 = new int[3];
                int design = new PowerProfile(current).getBatteryCapacity();
                // The reply is always three ints: plug type, the estimated full charge, and the
                // PowerProfile capacity.
                result2[0] = at_battery_receiver.plugType;
                result2[1] = bat_level;
                result2[2] = design;
                reply.writeNoException();
                reply.writeIntArray(result2);
                return true;
            }

            case 60: {
                // Unlike code 41, this reads a switch time and replies with the id of the profile
                // that was active before, or -1.
                int previousBatteryId = saveBatteryRecord(data.readInt(), data.readLong());
                reply.writeNoException();
                reply.writeInt(previousBatteryId);
                return true;
            }

            case 61: {
                String profileName = data.readString();
                // Read order is name, capacity, correction, then time. A time of 0 or below means
                // now.
                int newBatteryId = addProfile(data.readInt(), data.readInt(), data.readLong(), profileName);
                reply.writeNoException();
                reply.writeInt(newBatteryId);
                return true;
            }

            case 62: {
                int int_battery_id = data.readInt();
                int int_kernel = data.readInt();
                int int_user = data.readInt();
                int int_start = data.readInt();
                int int_end = data.readInt();
                int int_discharge = data.readInt();
                int int_screenon = data.readInt();
                int int_screenoff = data.readInt();
                int int_wifi = data.readInt();
                BatteryDb batteryDb = new BatteryDb(current, 1);
                Battery battery = batteryDb.getBattery(int_battery_id);
                boolean updated = false;
                if (battery == null)
                    batteryDb.close();
                else {
                    // Integer.MIN_VALUE marks a field to leave unchanged, so a caller can update
                    // any subset.
                    if (int_kernel != Integer.MIN_VALUE)
                        battery.kernel = int_kernel;
                    if (int_user != Integer.MIN_VALUE)
                        battery.user = int_user;
                    if (int_start != Integer.MIN_VALUE)
                        battery.start = int_start;
                    // End and discharge also reset their base fields to the same value.
                    if (int_end != Integer.MIN_VALUE)
                        battery.end = battery.endBase = int_end;
                    if (int_discharge != Integer.MIN_VALUE)
                        battery.discharge = battery.dischargeBase = int_discharge;
                    // A value of 100 is applied only when screenOn is still 0. For example, a
                    // stored 40 stays 40 against 100 but changes to 80 when 80 is sent.
                    if (int_screenon != Integer.MIN_VALUE && (int_screenon != 100 || battery.screenOn == 0))
                        battery.screenOn = int_screenon;
                    if (int_screenoff != Integer.MIN_VALUE)
                        battery.screenOff = int_screenoff;
                    if (int_wifi != Integer.MIN_VALUE)
                        battery.wifi = int_wifi;
                    updated = batteryDb.updateBattery(battery);
                    batteryDb.close();
                }

                reply.writeNoException();
                reply.writeInt(updated ? 1 : 0);
                return true;
            }

            case 63: {
                int int_id = data.readInt();
                int int_capacity = data.readInt();
                int int_correction = data.readInt();
                BatteryDb batteryDb = new BatteryDb(current, 1);
                Battery battery = batteryDb.getBattery(int_id);
                boolean updated = false;
                if (battery == null)
                    batteryDb.close();
                else
                {
                    // The same MIN_VALUE rule applies: capacity and real capacity are each changed
                    // only when a real value is sent.
                    if (int_capacity != Integer.MIN_VALUE)
                        battery.capacity = int_capacity;
                    if (int_correction != Integer.MIN_VALUE)
                        battery.realCapacity = int_correction;
                    updated = batteryDb.updateBattery(battery);
                    batteryDb.close();
                }

                reply.writeNoException();
                reply.writeInt(updated ? 1 : 0);
                return true;
            }

            default:
                // Covers all other codes, including system transactions other than the descriptor
                // query.
                return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Resamples stored history into evenly spaced points from start to end. Each point holds the
     * two values picked by getHistoryValue from the latest report before that time, or from the
     * first report while time has not yet reached it. An empty history gives an empty list.
     */
    @Override
    public final lib3c_graphic_history getGraphicHistory(int type1, int type2, long start, long end,
                                                         int interval, int def1, int def2) {
        final lib3c_graphic_history result = new lib3c_graphic_history();
        result.points = new ArrayList<>();

        // interval is in seconds and must be positive. With zero, the loop bound below divides by
        // zero.
        final long intervalMillis = interval * 1000;

        long current = start;
        int count = 0;

        final BatteryHistoryStore historyStore = new BatteryHistoryStore(context);
        final ArrayList<HistoryEntry> reports = historyStore.queryRecords(start, end, 0, true, false);

        int index = 0;
        int indexMax = reports.size();
        // Caps the output at (end - start) / intervalMillis points. For example, a 10000 ms span
        // with 2000 ms steps gives at most 5.
        while (index < indexMax && current < end && count < (end - start) / intervalMillis) {
            // go to the correct closest time
            while (index < indexMax - 1) {
                final HistoryEntry new_report = reports.get(index + 1);
                // Moves forward while the next report is still before the sample time, so the
                // report chosen is the last one before current. For example, with reports at 0 and
                // 5000, time 6000 picks 5000.
                if (new_report.date.getTime() >= current)
                    break;
                index++;
            }

            final HistoryEntry report = reports.get(index);

            int value1 = getHistoryValue(report, type1, def1);
            int value2 = getHistoryValue(report, type2, def2);

            // Emits at least one point per pass. A report at or after current repeats until
            // current passes it. For example, a first report at 5000 from start 0 with 2000 ms
            // steps fills 0, 2000 and 4000 before the loop moves on.
            do {
                result.points.add(new int[]{value1, value2});
                count++;
                current += intervalMillis;
            } while (report.date.getTime() >= current);
        }

        historyStore.close();

        return result;
    }

    /**
     * One statistics object feeds the first two entries and the fourth. The third is computed from
     * the live plug type, level, design capacity and current. Transaction 37 and getEstimates
     * return this array.
     */
    public final int[] getStatistics() {
        final int[] stats = new int[4];
        final BatteryEstimate estimate = at_battery_receiver.getStats(context);
        stats[0] = at_battery_receiver.estimateSeconds(estimate);
        stats[1] = at_battery_receiver.dischargeEstimate(estimate);
        stats[2] = ListHelper.estimateRealtime(at_battery_receiver.plugType, at_battery_receiver.level, at_battery_receiver.designCapacity, at_mA_receiver.batteryCurrent);
        stats[3] = ListHelper.getEstimatedSeconds(estimate, at_battery_receiver.plugType, at_battery_receiver.level);
        return stats;
    }

    /**
     * Closes the current profile and starts a new one, which becomes the current battery. The
     * outgoing profile gets the live estimate, an end date, its start date and the design
     * capacity. The new profile's capacity is applied, a marker may be added, and the new id is
     * returned.
     */
    public final int addProfile(int int_capacity, int int_correction, long time, String string_name) {
        final Context context1 = context;
        BatteryDb batteryDb =  new BatteryDb(context1, 1);
        Battery battery_current = batteryDb.getBattery(BatteryDb.getCurrentBattery());
        batteryDb.close();

        // record current profile statistics
        Date date = time > 0 ? new Date(time) : new Date();
        // Live readings are captured before the database writes so the outgoing profile and the
        // marker use the same snapshot.
        final int level = at_battery_receiver.level;
        final int percentStep = at_battery_receiver.plugType;
        final int int_design = getDesignCapacity();
        final boolean plugged = isCharging();

        // Nothing is saved for the outgoing profile when no current battery is stored, for example
        // on first use.
        if (battery_current != null) {
            battery_current.estimate = at_battery_receiver.getStats(context1);
            battery_current.lastUseEnd = date != null ? date : new Date();
            battery_current.lastUseStart = battery_current.useStart;
            // The outgoing profile keeps the capacity currently in effect, not its own configured
            // value.
            battery_current.realCapacity = int_design;
            battery_current.percentMv = BatteryUtils.isPercentMv(context1) ? 1 : 0;

            batteryDb = new BatteryDb(context1, 1);
            batteryDb.updateBattery(battery_current);
            batteryDb.close();
        }

        // create new battery profile
        final Battery battery = new Battery();
        battery.name = string_name;
        battery.capacity = int_capacity;
        battery.realCapacity = int_capacity;
        // The correction argument is stored into the type field, as code 38 reads it back.
        battery.type = int_correction;
        battery.useStart = date;

        batteryDb = new BatteryDb(context1, 1);
        batteryDb.addBattery(battery, false);
        // The new id is known only after addBattery, so the current pointer is set after the
        // insert.
        BatteryDb.setCurrentBattery(battery.id);
        batteryDb.close();

        // we always need a profile, so create it with current state
        if (!BatteryUtils.isResetOnBoot(context1))
            ListHelper.updateBatteryEstimate(context1, null, level, percentStep);
        // The new capacity is applied as an override while charging, and otherwise passed to
        // setCapacity as a negative number. A negative stored capacity is what hasCustomCapacity
        // tests for.
        final int correction = battery.capacity;
        if (plugged)
            BatteryUtils.setOverrideCapacity(context1, correction);
        else
            BatteryUtils.setCapacity(context1, -correction);

        if (BatteryUtils.isBatteryMarkersEnabled(context1)) {
            // A null date is passed when no explicit time was given.
            ListHelper.insertMarker(context1, 2, battery.name, level, time > 0 ? date : null);
        }

        // BatteryMonitor.update runs last, after preferences and the current id are in place.
        BatteryMonitor.update(context1);
        return battery.id;
    }

    /**
     * Switches to an existing profile. The current one is saved first, then the target's estimate,
     * capacity and percent-mode preference are restored and the target becomes current. Returns
     * the previous current id, or -1 when either profile is missing, in which case nothing
     * changes.
     */
    public final int saveBatteryRecord(int batteryId, long lastPlugValue)
    {
        final Context context1 = context;
        BatteryDb batteryDb =  new BatteryDb(context1, 1);
        final Battery battery = batteryDb.getBattery(batteryId);
        // save current stats to the OBJECT
        Battery currentbattery = batteryDb.getBattery(BatteryDb.getCurrentBattery());
        batteryDb.close();

        // Both lookups happen in one database session. A missing target or missing current profile
        // returns before any write.
        if (battery == null || currentbattery == null)
            return -1;

        // A switch time of 0 or below means now.
        Date date =
                lastPlugValue > 0 ? new Date(lastPlugValue) : new Date();
        final int level = at_battery_receiver.level;
        final int percent = at_battery_receiver.plugType;
        final int int_design = getDesignCapacity();
        final boolean plugged = isCharging();

        // The outgoing profile is saved exactly as in addProfile, so both switch paths keep the
        // same record.
        currentbattery.estimate = at_battery_receiver.getStats(context1);
        currentbattery.lastUseEnd = date != null ? date : new Date();
        currentbattery.lastUseStart = currentbattery.useStart;
        currentbattery.realCapacity = int_design;
        currentbattery.percentMv = BatteryUtils.isPercentMv(context1) ? 1 : 0;

        batteryDb =  new BatteryDb(context1, 1);
        batteryDb.updateBattery(currentbattery);
        batteryDb.close();

        // The target's stored estimate is restored unless the reset-on-boot setting is on.
        if (!BatteryUtils.isResetOnBoot(context1))
            ListHelper.updateBatteryEstimate(context1, battery.estimate, level, percent);
        // A profile that never measured a real capacity falls back to its configured one. For
        // example, 0 real with 3000 configured gives 3000.
        if (battery.realCapacity == 0)
            battery.realCapacity = battery.capacity;
        final int correction = battery.realCapacity;
        if (plugged)
            BatteryUtils.setOverrideCapacity(context1, correction);
        else
            BatteryUtils.setCapacity(context1, -correction);

        // we change to the new state
        boolean percentMv = (battery.percentMv != 0);
        // The percent-mode preference is written from the target profile, so the display mode
        // follows the battery.
        PrefsStore preferences = DisplayUtil.getPrefs();
        PrefsEditor pe = new PrefsEditor(preferences);
        pe.putBoolean(context1.getString(R.string.PREFSKEY_PERCENTMV), percentMv);
        DisplayUtil.commit(pe);
        BatteryMonitor.update(context1);

        if (BatteryUtils.isBatteryMarkersEnabled(context1)) {
            // The marker uses the switch date, unlike addProfile, which passes null for "now".
            ListHelper.insertMarker(context1, 2, battery.name, level, date);
        }

        batteryDb = new BatteryDb(context1, 1);
        // The current id is set before the target's start date is saved, so the next switch closes
        // this profile.
        BatteryDb.setCurrentBattery(battery.id);
        battery.useStart = date;
        batteryDb.updateBattery(battery);
        batteryDb.close();

        // Taken from the profile loaded at the start, so it is the id that was active before the
        // switch.
        return currentbattery.id;
    }

    /**
     * Same test as isRunning and transaction 52.
     */
    public final boolean isReceiverRegistered() {
        return at_battery_receiver.receiver != null;
    }

    // BatteryService, as the app's own screens call it in this process

    /** Re-reads the values of the last (sticky) battery broadcast. */
    private void readBatteryIntent() {
        // Registering a null receiver returns the last sticky battery broadcast without keeping a
        // registration. A null result leaves the fields unchanged.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null)
            at_battery_receiver.updateFromIntent(intent);
    }

    @Override
    public final boolean hasCustomCapacity() {
        // an overridden capacity is kept negative
        return at_battery_receiver.capacityValue < 0;
    }

    @Override
    public final int getCapacity() {
        return getDesignCapacity();
    }

    /**
     * Returns the capacity field. hasCustomCapacity and getScale test capacityValue instead.
     */
    @Override
    public final int getCustomCapacity() {
        return at_battery_receiver.capacity;
    }

    /** Whether a second (pad or dock) battery is there. */
    @Override
    public final boolean getTechnology() {
        return at_battery_receiver.hasPadBattery;
    }

    /** The second battery's capacity. */
    @Override
    public final int getCapacityRaw() {
        return at_battery_receiver.secondCapacity;
    }

    /** The second battery's current (mA). */
    @Override
    public final int getTemperatureRaw() {
        return at_mA_receiver.padCurrent;
    }

    @Override
    public final boolean isBatteryPresent() {
        return at_battery_receiver.hasPad;
    }

    /** The second battery's level. */
    @Override
    public final int getVoltageMv() {
        return at_battery_receiver.padLevel;
    }

    /**
     * A negative plug type is reported as 0.
     */
    @Override
    public final int getPlugged() {
        return Math.max(at_battery_receiver.plugType, 0);
    }

    /** Where the capacity comes from: 0 the app's device list, 1 the device, 2 the user, 3 unknown. */
    @Override
    public final int getScale() {
        if (at_battery_receiver.capacityValue < 0)
            return 2;
        // A positive design capacity equal to the profile capacity is reported as 0, and any other
        // positive one as 1.
        if (at_battery_receiver.designCapacity > 0)
            return at_battery_receiver.designCapacity == at_battery_receiver.profileCapacity ? 0 : 1;
        return 3;
    }

    /** Whether the current (mA) is estimated rather than measured. */
    @Override
    public final boolean isUsbPowered() {
        return at_mA_receiver.reader == null || !at_mA_receiver.reader.isMeasured();
    }

    /**
     * Same sticky-broadcast refresh as refreshTemperature.
     */
    @Override
    public final void refreshStatus() {
        readBatteryIntent();
    }

    /** The battery level (%). */
    @Override
    public final int getChargeCounter() {
        return at_battery_receiver.level;
    }

    @Override
    public final int getCurrentNow() {
        return at_mA_receiver.batteryCurrent;
    }

    /** The plug type, 0 on battery. */
    @Override
    public final int getVoltage() {
        return Math.max(at_battery_receiver.plugType, 0);
    }

    @Override
    public final void refreshCharge() {
        // Only the current reading is recomputed. Nothing is written to history, unlike
        // refreshState.
        at_mA_receiver.updateConsumption();
    }

    @Override
    public final void refreshTemperature() {
        readBatteryIntent();
    }

    /** The battery voltage (mV). */
    @Override
    public final int getHealth() {
        return at_battery_receiver.voltage;
    }

    @Override
    public final boolean isPresent() {
        // A zero voltage is the only case reported as absent.
        return at_battery_receiver.voltage != 0;
    }

    @Override
    public final String getBatteryName() {
        return at_battery_receiver.profileName;
    }

    @Override
    public final String getSerialNumber() {
        return at_battery_receiver.technology;
    }

    @Override
    public final boolean isAvailable() {
        // Asks at_mA_receiver for availability, like transaction 21.
        return isReaderAvailable();
    }

    @Override
    public final void refreshSettings() {
        at_battery_receiver.loadPreferences(context);
    }

    @Override
    public final void reloadSettings() {
        // Reloads receiver preferences, then reader settings, then capacity, in that order, so the
        // capacity load sees the new settings.
        at_battery_receiver.loadPreferences(context);
        at_mA_receiver.loadSettings(context);
        // the capacity set in the battery settings (override or measured)
        getCurrentCapacity();
    }

    @Override
    public final void addReceiver(String className) {
        // Same path as transaction 29.
        startComponent(className);
    }

    @Override
    public final void removeReceiver(String className) {
        // Same removal call that startMonitoring uses when nothing needs the receiver.
        at_battery_receiver.removeListener(context, className, true);
    }

    @Override
    public final int[] getEstimates() {
        // Returns a fresh array on every call, in the same four-entry layout as transaction 37.
        return getStatistics();
    }
}
