/*
 * Answers what=1 request messages in one of three ways, chosen by the mode field set at
 * construction. Mode 0 rebinds a SettingsFragment's list to its current preference screen. Mode 1
 * serializes the platform battery statistics object that BatteryStatsReader reads. Every other
 * mode builds a per-app power breakdown in a lib3c_apps_stats object, using the same reader, a
 * PowerProfile and the package manager. Both statistics modes marshal a Parcel and reply through
 * message.replyTo: first a what=2 size message, then what=3 chunks of at most 1024 bytes, or a
 * what=4 failure message. The payload field is shared between the constructors and handleMessage,
 * which casts it according to mode.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.preference.PreferenceScreen;

import ccc71.bmw.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import lib3c.battery.lib3c_apps_stats;
import lib3c.battery.lib3c_stats_service;
import lib3c.battery.utils.ccc71_bs_wl;

/**
 * Runs on the given Looper's thread, so each request is handled to completion, including all chunk
 * sends and retry pauses, before the next message is taken.
 */
public final class StatsReplyHandler extends Handler {
    /**
     * Fixed at construction: 0 selects the preference-list branch, 1 the raw statistics dump, and
     * any other value the per-app breakdown.
     */
    public final int mode;
    /**
     * Mode 0 casts it to SettingsFragment, mode 1 to Context, and other modes to
     * lib3c_stats_service, also used as a Context. The first constructor leaves it null, so it has
     * to be assigned before a what=1 message arrives.
     */
    public Object payload;
    
    /**
     * Leaves payload null; the caller fills it in to match the chosen mode.
     */
    public StatsReplyHandler(final Looper looper, final int mode) {
        super(looper);
        this.mode = mode;
    }

    /**
     * Fixes mode 0, the preference-list branch, for the given fragment.
     */
    public StatsReplyHandler(final SettingsFragment payload, final Looper looper) {
        super(looper);
        this.mode = 0;
        this.payload = payload;
    }

    /**
     * Sends a bare what=4 message, the failure signal of both statistics modes, to the requester's
     * replyTo messenger, which must be set. If that send fails too, it is only logged, so the
     * requester gets no further reply for this request.
     */
    public void sendFailureReply(final Message message) {
        final Message reply = this.obtainMessage();
        reply.what = 4;
        try {
            message.replyTo.send(reply);
        }
        catch (final RemoteException ex) {
            Log.e("3c.stats", "Failed to send failure information", (Throwable)ex);
        }
    }

    @Override
    public final void handleMessage(final Message message) {
        // In every branch only what=1 is acted on; any other what code returns without sending a
        // reply.
        switch (mode) {
            case 0:
                if (message.what == 1) {
                    final SettingsFragment settingsFragment = (SettingsFragment)this.payload;
                    // A null screen leaves the list's current adapter untouched and skips
                    // onAttached.
                    final PreferenceScreen g = settingsFragment.getPreferenceScreen();
                    if (g != null) {
                        // A fresh PreferenceGroupAdapter is built over the screen as it is now and
                        // replaces the list's adapter. onAttached is then called on the screen
                        // after the list already holds the new adapter.
                        settingsFragment.getListView().setAdapter(new androidx.preference.PreferenceGroupAdapter(g));
                        g.onAttached();
                    }
                }
                return;
            case 1:
                if (message.what == 1) {
                    // Built from the payload Context, so mode 1 needs a Context in payload; the
                    // same constructor arguments are used in the breakdown branch.
                    final BatteryStatsReader batteryStatsReader = new BatteryStatsReader((Context)this.payload, null, -1L);
                    // Only when the constructor left parsedStats null is one refresh attempted. If
                    // parsedStats is still null afterwards, statsParcel stays null and the request
                    // ends in a what=4 reply.
                    if (batteryStatsReader.parsedStats == null) {
                        batteryStatsReader.refreshStats();
                    }
                    Parcel statsParcel;
                    if (batteryStatsReader.parsedStats != null) {
                        try {
                            // The hidden class is loaded through the context's class loader and
                            // written with writeToParcel(Parcel, int). Any reflective failure
                            // leaves statsParcel null, which ends in a what=4 reply.
                            final Method writeToParcel = batteryStatsReader.context.getClassLoader().loadClass("com.android.internal.os.BatteryStatsImpl").getMethod("writeToParcel", Parcel.class, Integer.TYPE);
                            statsParcel = Parcel.obtain();
                            writeToParcel.invoke(batteryStatsReader.parsedStats, new Object[] { statsParcel, 0 });
                        }
                        catch (final Exception ex) {
                            Log.e("3c.stats", "Failed to save battery stats references", (Throwable)ex);
                            statsParcel = null;
                        }
                    }
                    else {
                        statsParcel = null;
                    }
                    final Bundle bundle = new Bundle();
                    byte[] byteArray;
                    if (statsParcel != null) {
                        // marshall copies the Parcel's contents into a byte array, so the Parcel
                        // can be recycled right after. Only the byte array is sent on.
                        byteArray = statsParcel.marshall();
                        Log.v("3c.stats", new StringBuilder().append("Preparing reply size:").append(byteArray.length).toString());
                        bundle.putByteArray("stats", byteArray);
                        statsParcel.recycle();
                    }
                    else {
                        Log.e("3c.stats", "Could not gather statistics");
                        byteArray = null;
                    }
                    // The total length goes out first as a what=2 message under "size", before any
                    // chunk. The bytes then follow in order as what=3 messages under "chunk".
                    if (byteArray != null) {
                        final int length = byteArray.length;
                        final Message sizeReply = this.obtainMessage();
                        final Bundle bundle2 = new Bundle();
                        bundle2.putInt("size", length);
                        sizeReply.setData(bundle2);
                        sizeReply.what = 2;
                        try {
                            // If even the size message cannot be delivered, no chunk is sent and a
                            // what=4 reply is attempted instead.
                            message.replyTo.send(sizeReply);
                        }
                        catch (final RemoteException ex2) {
                            Log.e("3c.stats", "Failed to send reply chunk size", (Throwable)ex2);
                            sendFailureReply(message);
                            return;
                        }
                        // The statistics are sent in chunks of at most 1024 bytes
                        int offset = 0;
                        // Each pass copies min(1024, remaining) bytes. A 2500-byte array goes out
                        // as 1024, 1024 and 452 bytes from offsets 0, 1024 and 2048, after which
                        // offset reaches 3072 and the loop ends. An empty array would send only
                        // the size message, carrying 0.
                        while (offset < byteArray.length) {
                            int n;
                            if (byteArray.length - offset > 1024) {
                                n = 1024;
                            }
                            else {
                                n = byteArray.length - offset;
                            }
                            final byte[] array = new byte[n];
                            System.arraycopy(byteArray, offset, array, 0, array.length);
                            final Message chunkReply = this.obtainMessage();
                            final Bundle bundle3 = new Bundle();
                            bundle3.putByteArray("chunk", array);
                            chunkReply.setData(bundle3);
                            chunkReply.what = 3;
                            try {
                                message.replyTo.send(chunkReply);
                            }
                            catch (final RemoteException ex3) {
                                // A failed chunk is retried once after a 50 ms pause. A second
                                // failure abandons the remaining chunks and sends what=4, so the
                                // requester may already hold part of the data.
                                try {
                                    SystemClock.sleep(50L);
                                    message.replyTo.send(chunkReply);
                                }
                                catch (final RemoteException ex4) {
                                    Log.e("3c.stats", new StringBuilder().append("Failed twice to send reply chunk ").append(offset).toString(), (Throwable)ex4);
                                    sendFailureReply(message);
                                    return;
                                }
                            }
                            // Advancing by a fixed 1024 instead of n is enough, because only the
                            // last chunk can be shorter and it ends the loop.
                            offset += 1024;
                        }
                    }
                    else {
                        sendFailureReply(message);
                    }
                }
                return;
            default:
                // Per-app breakdown branch. arg1 packs two values, and arg2 is a percentage
                // applied to the discharge sum when capacity is worked out.
                if (message.what == 1) {
                    final int arg1 = message.arg1;
                    // The bits above the low byte become statsType, which is passed to every
                    // reader getter; the low byte becomes sortMode, which drives sorting and
                    // filtering. For example, arg1 = 0x0203 gives statsType 2 and sortMode 3.
                    final int statsType = arg1 >> 8;
                    final int sortMode = arg1 & 0xFF;
                    final int arg2 = message.arg2;
                    final lib3c_stats_service ccc71_stats_service = (lib3c_stats_service) this.payload;
                    final int defaultId = lib3c_stats_service.DEFAULT_ID;
                    final lib3c_apps_stats lib3c_apps_stats = new lib3c_apps_stats();
                    final BatteryStatsReader batteryStatsReader2 = new BatteryStatsReader((Context)ccc71_stats_service, null, -1L);
                    // statsType 2 adds the screen-off and screen-on discharge; any other type adds
                    // the since-charge pair instead. The sum is stored in the uid field and later
                    // scales capacity.
                    if (statsType == 2) {
                        final int screenOffDischarge = batteryStatsReader2.getScreenOffDischarge();
                        lib3c_apps_stats.uid = batteryStatsReader2.getScreenOnDischarge() + screenOffDischarge;
                    }
                    else {
                        final int screenOffSinceCharge = batteryStatsReader2.getScreenOffSinceCharge();
                        lib3c_apps_stats.uid = batteryStatsReader2.getScreenOnSinceCharge() + screenOffSinceCharge;
                    }
                    // elapsedRealtime is in milliseconds, so now is in microseconds. It is stored
                    // as batteryTime and passed to getRealtime and getUptime.
                    final long now = SystemClock.elapsedRealtime() * 1000L;
                    lib3c_apps_stats.batteryTime = now;
                    // realtime is the reference time handed to every later duration getter in this
                    // branch.
                    final long realtime = batteryStatsReader2.getRealtime(statsType, now);
                    lib3c_apps_stats.screenOffTime = realtime;
                    lib3c_apps_stats.screenOffUptime = batteryStatsReader2.getUptime(statsType, now) / 1000L;
                    // Fields are filled as follows, each value divided by 1000: deepDozeTime gets
                    // screen-on time, totalTime gets wifi-on time, and mobileRx gets wifi-active
                    // time. wifiTx, mobileTx and wifiRx get the idle, rx and tx controller
                    // counters.
                    lib3c_apps_stats.deepDozeTime = batteryStatsReader2.getScreenOnTime(statsType, realtime) / 1000L;
                    lib3c_apps_stats.totalTime = batteryStatsReader2.getWifiOnTime(statsType, realtime) / 1000L;
                    lib3c_apps_stats.mobileRx = batteryStatsReader2.getWifiActiveTime(statsType, realtime) / 1000L;
                    lib3c_apps_stats.wifiTx = batteryStatsReader2.getControllerCount(statsType, "getIdleTimeCounter") / 1000L;
                    lib3c_apps_stats.mobileTx = batteryStatsReader2.getControllerCount(statsType, "getRxTimeCounter") / 1000L;
                    lib3c_apps_stats.wifiRx = batteryStatsReader2.getControllerCount(statsType, "getTxTimeCounters") / 1000L;
                    // If the wifi-on value divided by 1000 reaches realtime divided by 1,000,000,
                    // totalTime is replaced with the wifi-active value held in mobileRx. For
                    // example, realtime 7,200,000,000 sets the limit at 7200, so a totalTime of
                    // 7,200,000 or more is swapped.
                    if (lib3c_apps_stats.totalTime / 1000L >= realtime / 1000000L) {
                        lib3c_apps_stats.totalTime = lib3c_apps_stats.mobileRx;
                    }
                    lib3c_apps_stats.runTime = batteryStatsReader2.getBluetoothTime(statsType, realtime) / 1000L;
                    double wifiPower = 0.0;
                    double screenPower;
                    // Power parts are estimated only when the reader has no usageStats. When
                    // usageStats is set, the screen, bluetooth, idle, voice, standby and wifi
                    // estimates all stay 0, and so do the idle and standby times.
                    if (batteryStatsReader2.usageStats != null) {
                        screenPower = 0.0;
                    }
                    else {
                        double screenTotal;
                        // Without a PowerProfile the screen estimate is 0.
                        if (batteryStatsReader2.powerProfile != null) {
                            long screenOnTime = batteryStatsReader2.getScreenOnTime(statsType, realtime) / 1000L;
                            final PowerProfile powerProfile = batteryStatsReader2.powerProfile;
                            Objects.requireNonNull(powerProfile);
                            final double fullPower = powerProfile.getAveragePower("screen.full");
                            double brightnessPower = 0.0;
                            // Each brightness level draws a fraction of the full screen power
                            for (int j = 0; j < 5; ++j) {
                                final long brightnessTime = batteryStatsReader2.getScreenBrightnessTime(j, realtime, statsType) / 1000L;
                                // Level j is charged at (j+1)/5 of screen.full, so with
                                // screen.full = 200 the five levels cost 40, 80, 120, 160 and 200
                                // per time unit. Each level's time is taken off screenOnTime, and
                                // whatever remains is charged at screen.on.
                                screenOnTime -= brightnessTime;
                                brightnessPower = brightnessTime * ((j + 1.0f) * fullPower / 5.0) + brightnessPower;
                            }
                            final PowerProfile powerProfile2 = batteryStatsReader2.powerProfile;
                            Objects.requireNonNull(powerProfile2);
                            // Example: 10,000 on-time units, 4,000 of them at level 2 with
                            // screen.full = 200, give 4000 * 120 + 6000 * screen.on. That total is
                            // then divided by 1000 into screenPower.
                            screenTotal = powerProfile2.getAveragePower("screen.on") * screenOnTime + brightnessPower;
                        }
                        else {
                            screenTotal = 0.0;
                        }
                        screenPower = screenTotal / 1000.0;
                    }
                    // discharge holds the screen estimate, which is also the numerator of
                    // screenRatio at the end.
                    lib3c_apps_stats.discharge = screenPower;
                    double bluetoothPower;
                    if (batteryStatsReader2.usageStats == null) {
                        final long bluetoothTime = batteryStatsReader2.getBluetoothTime(statsType, realtime) / 1000L;
                        final PowerProfile powerProfile = batteryStatsReader2.powerProfile;
                        if (powerProfile != null) {
                            // bluetooth.on average times bluetooth time over 1000; the result is
                            // stored in wifiDischarge.
                            bluetoothPower = powerProfile.getAveragePower("bluetooth.on") * bluetoothTime / 1000.0;
                        }
                        else {
                            bluetoothPower = 0.0;
                        }
                    }
                    else {
                        bluetoothPower = 0.0;
                    }
                    lib3c_apps_stats.wifiDischarge = bluetoothPower;
                    double totalPower;
                    // NaN parts are left out of the running totalPower, here and for every later
                    // term.
                    if (!Double.isNaN(screenPower)) {
                        totalPower = screenPower + 0.0;
                    }
                    else {
                        totalPower = 0.0;
                    }
                    if (!Double.isNaN(bluetoothPower)) {
                        totalPower += bluetoothPower;
                    }
                    final TelephonyManager telephonyManager = (TelephonyManager)((Context)ccc71_stats_service).getSystemService("phone");
                    // PHONE_TYPE_NONE is 0, so hasPhone is false when the phone service is missing
                    // or reports no telephony. It decides which idle label is used and whether the
                    // voice and cell-standby entries are created.
                    final boolean hasPhone = telephonyManager != null && telephonyManager.getPhoneType() != 0;
                    double idlePower;
                    if (batteryStatsReader2.usageStats == null) {
                        long idleTime;
                        if (batteryStatsReader2.usageStats != null) {
                            idleTime = 0L;
                        }
                        else {
                            // Idle time is realtime minus screen-on time, each over 1000, and it
                            // is charged at cpu.idle.
                            idleTime = (realtime - batteryStatsReader2.getScreenOnTime(statsType, realtime)) / 1000L;
                        }
                        final PowerProfile powerProfile = batteryStatsReader2.powerProfile;
                        if (powerProfile != null) {
                            idlePower = powerProfile.getAveragePower("cpu.idle") * idleTime / 1000.0;
                        }
                        else {
                            idlePower = 0.0;
                        }
                    }
                    else {
                        idlePower = 0.0;
                    }
                    // The same idle time is worked out again for the entry itself; it is 0 when
                    // usageStats is set.
                    final long idleTime = batteryStatsReader2.usageStats != null ? 0L : (realtime - batteryStatsReader2.getScreenOnTime(statsType, realtime)) / 1000L;
                    // Synthetic entries use negative uids: -1 for idle here, -2 for voice calls
                    // and -3 for cell standby. They sit at the front of the list, so any process
                    // entry whose uid or name matches one of them is merged into it.
                    final ccc71_bs_wl ccc71BsWl = new ccc71_bs_wl(-1, ccc71_stats_service.getString(hasPhone ? R.string.text_phone_idle : R.string.text_device_idle), idleTime, 0L, 0, 0);
                    ccc71BsWl.idlePower = idlePower;
                    final ArrayList<ccc71_bs_wl> list = new ArrayList<>();
                    list.add(ccc71BsWl);
                    ccc71_bs_wl lastWakelock;
                    ccc71_bs_wl ccc71BsWl2;
                    if (hasPhone) {
                        double voicePower;
                        if (batteryStatsReader2.usageStats == null) {
                            final long phoneOnTime = batteryStatsReader2.getPhoneOnTime(statsType, realtime) / 1000L;
                            final PowerProfile powerProfile = batteryStatsReader2.powerProfile;
                            if (powerProfile != null) {
                                voicePower = powerProfile.getAveragePower("radio.active") * phoneOnTime / 1000.0;
                            }
                            else {
                                voicePower = 0.0;
                            }
                        }
                        else {
                            voicePower = 0.0;
                        }
                        // The voice entry stores phone-on time as its second time argument and its
                        // power as activePower. The idle and standby entries instead use the first
                        // time argument and idlePower.
                        final long phoneOnTime = batteryStatsReader2.getPhoneOnTime(statsType, realtime);
                        ccc71BsWl2 = new ccc71_bs_wl(-2, ccc71_stats_service.getString(R.string.text_voice_calls), 0L, phoneOnTime / 1000L, 0, 0);
                        ccc71BsWl2.activePower = voicePower;
                        list.add(ccc71BsWl2);
                        double standbyPower;
                        if (batteryStatsReader2.usageStats != null || batteryStatsReader2.powerProfile == null) {
                            standbyPower = 0.0;
                        }
                        else {
                            double signalPower = 0.0;
                            for (int k = 0; k < 5; ++k) {
                                // Each of the five signal levels is priced through PowerProfile's
                                // per-level method, invoked reflectively with ("radio.on", k); if
                                // the call fails, that level counts as 0. The level time is
                                // divided by 1000 and then by 1000.0f.
                                final double signalTime = batteryStatsReader2.getPhoneSignalStrength(k, realtime, statsType) / 1000L / 1000.0f;
                                final Object[] args = new Object[2];
                                args[0] = "radio.on";
                                final PowerProfile powerProfile = batteryStatsReader2.powerProfile;
                                Objects.requireNonNull(powerProfile);
                                double levelPower;
                                try {
                                    final Method averagePowerLevelMethod = powerProfile.averagePowerLevelMethod;
                                    final Object profile = powerProfile.profile;
                                    args[1] = k;
                                    levelPower = (Double) averagePowerLevelMethod.invoke(profile, args);
                                }
                                catch (final Exception ex6) {
                                    levelPower = 0.0;
                                }
                                signalPower = levelPower * signalTime + signalPower;
                            }
                            long scanningTime;
                            if (batteryStatsReader2.usageStats == null) {
                                try {
                                    // Scanning time comes from a reflective method on the reader's
                                    // stats object, called with (realtime, statsType); any failure
                                    // gives 0.
                                    scanningTime = (Long) batteryStatsReader2.phoneSignalScanningMethod.invoke(batteryStatsReader2.stats, realtime, statsType);
                                }
                                catch (final Exception ex5) {
                                    scanningTime = 0L;
                                }
                            }
                            else {
                                scanningTime = 0L;
                            }
                            final double scanningSeconds = scanningTime / 1000L / 1000.0f;
                            final PowerProfile powerProfile3 = batteryStatsReader2.powerProfile;
                            Objects.requireNonNull(powerProfile3);
                            // Standby power is scanning time priced at radio.scanning plus the
                            // summed per-level signal power.
                            standbyPower = powerProfile3.getAveragePower("radio.scanning") * scanningSeconds + signalPower;
                        }
                        long standbyTime;
                        if (batteryStatsReader2.usageStats != null) {
                            standbyTime = 0L;
                        }
                        else {
                            standbyTime = 0L;
                            // Standby time is the sum of the five per-level signal times, each
                            // divided by 1000 before it is added.
                            for (int l = 0; l < 5; ++l) {
                                standbyTime = batteryStatsReader2.getPhoneSignalStrength(l, realtime, statsType) / 1000L + standbyTime;
                            }
                        }
                        lastWakelock = new ccc71_bs_wl(-3, ccc71_stats_service.getString(R.string.text_cell_standby), standbyTime, 0L, 0, 0);
                        lastWakelock.idlePower = standbyPower;
                        list.add(lastWakelock);
                    }
                    else {
                        // Without a phone both references stay null, so no list entry matches them
                        // when icons are picked below.
                        ccc71BsWl2 = null;
                        lastWakelock = null;
                    }
                    final ArrayList processStats = batteryStatsReader2.getProcessStats((Context)ccc71_stats_service, statsType);
                    for (int index = 0; index < processStats.size(); ++index) {
                        ccc71_bs_wl ccc71BsWl3 = (ccc71_bs_wl) processStats.get(index);
                        final String label = ccc71BsWl3.getLabel((Context) ccc71_stats_service);
                        final UidInfo uidNamePackage = ccc71BsWl3.packageDetails;
                        String ownerName;
                        // The owner name is chosen in order: the package's uidNamePackage; then
                        // the label if that is null or empty; then the entry's own name if the
                        // result is still null, equals the uid as text, or is "UID".
                        if (uidNamePackage != null) {
                            ownerName = uidNamePackage.uidNamePackage;
                        }
                        else {
                            ownerName = label;
                        }
                        if (ownerName == null || ownerName.length() == 0) {
                            ownerName = label;
                        }
                        if (ownerName == null || ownerName.equals(String.valueOf(ccc71BsWl3.uid)) || ownerName.equals("UID")) {
                            ownerName = ccc71BsWl3.name;
                        }
                        if (ownerName != null) {
                            // Everything from the first '/' (char 47) on is cut, so "pkg.name/svc"
                            // becomes "pkg.name". A null name instead becomes "unknown-uid-" plus
                            // the uid, for example "unknown-uid-10123".
                            final int slash = ownerName.indexOf(47);
                            if (slash != -1) {
                                ownerName = ownerName.substring(0, slash);
                            }
                        }
                        else {
                            ownerName = new StringBuilder().append("unknown-uid-").append(ccc71BsWl3.uid).toString();
                        }
                        ccc71BsWl3.name = ownerName;
                        // Entries with the same uid or name are merged into the existing one
                        for (int existingIndex = 0; existingIndex < list.size(); ++existingIndex) {
                            final ccc71_bs_wl ccc71BsWl5 = list.get(existingIndex);
                            if (ccc71BsWl3.uid == ccc71BsWl5.uid || ccc71BsWl3.name.equals(ccc71BsWl5.name)) {
                                // Only the first match absorbs the entry, scanning from the front
                                // of the list, and an absorbed entry is not added again. Entries
                                // with no match are appended, so later process entries can merge
                                // into them.
                                ccc71BsWl5.merge(ccc71BsWl3);
                                ccc71BsWl3 = null;
                                break;
                            }
                        }
                        if (ccc71BsWl3 != null) {
                            list.add(ccc71BsWl3);
                        }
                    }
                    // Wifi power combines time-based parts, priced at wifi.on and wifi.active,
                    // with the controller idle, rx and tx counters, priced at the controller
                    // averages. It is computed only when the reader has no usageStats.
                    if (batteryStatsReader2.usageStats == null) {
                        final long wifiActiveTime = batteryStatsReader2.getWifiActiveTime(statsType, realtime) / 1000L;
                        long wifiOnTime = batteryStatsReader2.getWifiOnTime(statsType, realtime) / 1000L;
                        final Method globalWifiRunningMethod = batteryStatsReader2.globalWifiRunningMethod;
                        long globalWifiRunningTime = 0L;
                        if (globalWifiRunningMethod != null) {
                            try {
                                globalWifiRunningTime = (Long) globalWifiRunningMethod.invoke(batteryStatsReader2.stats, realtime, statsType);
                            }
                            catch (final Exception ex7) {
                                globalWifiRunningTime = 0L;
                            }
                        }
                        // wifiIdleTime is the global wifi-running time over 1000 minus the
                        // reader's totalWifiTime. It reduces the on time only when it is positive
                        // and smaller than that time.
                        final long wifiIdleTime = globalWifiRunningTime / 1000L - batteryStatsReader2.totalWifiTime;
                        if (wifiOnTime > wifiActiveTime) {
                            wifiOnTime -= wifiActiveTime;
                        }
                        // Example: wifiOnTime 5000 and active time 2000 leave 3000. An idle time
                        // of 1000 then gives 2000 on-only units, while an idle time of 0, or of
                        // 3000 or more, keeps 3000.
                        final long wifiOnlyTime = wifiOnTime > wifiIdleTime && wifiIdleTime > 0L ? wifiOnTime - wifiIdleTime : wifiOnTime;
                        final PowerProfile powerProfile = batteryStatsReader2.powerProfile;
                        if (powerProfile != null) {
                            double wifiOnAverage = powerProfile.getAveragePower("wifi.on");
                            final PowerProfile powerProfile4 = batteryStatsReader2.powerProfile;
                            Objects.requireNonNull(powerProfile4);
                            double wifiActiveAverage = powerProfile4.getAveragePower("wifi.active");
                            // Zero averages from the profile are replaced with 20 for wifi.on and
                            // 100 for wifi.active.
                            if (wifiOnAverage == 0.0) {
                                wifiOnAverage = 20.0;
                            }
                            if (wifiActiveAverage == 0.0) {
                                wifiActiveAverage = 100.0;
                            }
                            // With the default average, 2000 on-only units cost 2000 * 20 / 1000 =
                            // 40.
                            double onOnlyPower = wifiOnlyTime * wifiOnAverage / 1000.0;
                            if (wifiOnAverage == 0.0) {
                                final PowerProfile powerProfile5 = batteryStatsReader2.powerProfile;
                                Objects.requireNonNull(powerProfile5);
                                onOnlyPower = powerProfile5.getAveragePower("wifi.controller.idle") * wifiIdleTime / 3600.0 + onOnlyPower;
                            }
                            final double activeTime = wifiActiveTime;
                            // Active time is divided by 3600 rather than 1000. For example, 2000
                            // active units at 100 add about 55.6, bringing the time-based part to
                            // about 95.6.
                            double timePower = activeTime * wifiActiveAverage / 3600.0 + onOnlyPower;
                            if (wifiActiveAverage == 0.0) {
                                final PowerProfile powerProfile6 = batteryStatsReader2.powerProfile;
                                Objects.requireNonNull(powerProfile6);
                                final double rxAverage = powerProfile6.getAveragePower("wifi.controller.rx");
                                final PowerProfile powerProfile7 = batteryStatsReader2.powerProfile;
                                Objects.requireNonNull(powerProfile7);
                                timePower = (powerProfile7.getAveragePower("wifi.controller.tx") + rxAverage) * activeTime / 7200.0 + timePower;
                            }
                            final long idleCount = batteryStatsReader2.getControllerCount(statsType, "getIdleTimeCounter");
                            final long rxCount = batteryStatsReader2.getControllerCount(statsType, "getRxTimeCounter");
                            final long txCount = batteryStatsReader2.getControllerCount(statsType, "getTxTimeCounters");
                            final PowerProfile powerProfile8 = batteryStatsReader2.powerProfile;
                            Objects.requireNonNull(powerProfile8);
                            // The controller counters are added on top, each multiplied by its
                            // controller average and divided by 1000. Here getControllerCount is
                            // read again without the division by 1000 applied to the fields above.
                            final double withIdlePower = powerProfile8.getAveragePower("wifi.controller.idle") * idleCount / 1000.0 + timePower;
                            final PowerProfile powerProfile9 = batteryStatsReader2.powerProfile;
                            Objects.requireNonNull(powerProfile9);
                            final double withRxPower = powerProfile9.getAveragePower("wifi.controller.rx") * rxCount / 1000.0 + withIdlePower;
                            final PowerProfile powerProfile10 = batteryStatsReader2.powerProfile;
                            Objects.requireNonNull(powerProfile10);
                            wifiPower = powerProfile10.getAveragePower("wifi.controller.tx") * txCount / 1000.0 + withRxPower;
                        }
                    }
                    // The wifi estimate is stored in cpuTime and, unless it is NaN, added to
                    // totalPower.
                    if (!Double.isNaN(lib3c_apps_stats.cpuTime = wifiPower)) {
                        totalPower += lib3c_apps_stats.cpuTime;
                    }
                    // Every list entry, whether synthetic or merged, adds both its activePower and
                    // its idlePower to the total.
                    final int size = list.size();
                    for (int index = 0; index < size; ++index) {
                        if (!Double.isNaN(list.get(index).activePower)) {
                            totalPower += list.get(index).activePower;
                        }
                        if (!Double.isNaN(list.get(index).idlePower)) {
                            totalPower += list.get(index).idlePower;
                        }
                    }
                    final double total = totalPower / 1000.0;
                    // capacityBase applies the arg2 percentage to the discharge sum held in uid.
                    // For example, uid 3000 with arg2 80 gives 2400, so capacity is total / 2400.
                    // When the base is zero or less, capacity becomes the absolute value of total
                    // cast to float.
                    final long capacityBase = lib3c_apps_stats.uid * arg2 / 100;
                    lib3c_apps_stats.capacity = total / capacityBase;
                    if (capacityBase <= 0L) {
                        lib3c_apps_stats.capacity = Math.abs((float)total / 1L);
                    }
                    lib3c_apps_stats.mobileDischarge = total;
                    // Sorting happens before filtering, so the listed package stats follow the
                    // comparator's order for sortMode.
                    Collections.sort(list, new BatteryStatsComparator(sortMode));
                    for (int index = 0; index < size; ++index) {
                        final ccc71_bs_wl entry = list.get(index);
                        // Filtering by sortMode: 1 keeps entries with a wakeTime of at least 1000,
                        // and 2 keeps those with a userTime of at least 1000. Mode 3 keeps entries
                        // whose userTime plus systemTime is at least 1000, or whose active plus
                        // idle power over capacity is at least 1000. Any other sortMode keeps
                        // every entry.
                        if ((sortMode != 2 || entry.userTime >= 1000L) && (sortMode != 1 || entry.wakeTime >= 1000L) && (sortMode != 3
                                || entry.userTime + entry.systemTime >= 1000L
                                || !((entry.activePower + entry.idlePower) / lib3c_apps_stats.capacity < 1000.0))) {
                            final StatusItem statusItem = new StatusItem();
                            statusItem.stats = entry;
                            // Synthetic entries are recognized by reference. Merges fold into the
                            // listed object itself, so the reference still matches, and each
                            // synthetic entry gets a fixed drawable whose id is also stored in
                            // code.
                            if (entry == lastWakelock) {
                                statusItem.code = R.drawable.ic_settings_cell_standby;
                                statusItem.icon = lib3c_stats_service.getDrawableOrFallback((Context)ccc71_stats_service, R.drawable.ic_settings_cell_standby);
                            }
                            else if (entry == ccc71BsWl) {
                                statusItem.code = R.drawable.ic_settings_phone_idle;
                                statusItem.icon = lib3c_stats_service.getDrawableOrFallback((Context)ccc71_stats_service, R.drawable.ic_settings_phone_idle);
                            }
                            else if (entry == ccc71BsWl2) {
                                statusItem.code = R.drawable.ic_settings_voice_calls;
                                statusItem.icon = lib3c_stats_service.getDrawableOrFallback((Context)ccc71_stats_service, R.drawable.ic_settings_voice_calls);
                            }
                            else {
                                try {
                                    // Other entries' names are looked up as package names. On a
                                    // match, the name becomes the app label and the package name
                                    // and app icon are recorded. An unknown name falls back to the
                                    // kernel drawable with a null package name.
                                    final PackageManager packageManager = ((Context)ccc71_stats_service).getPackageManager();
                                    final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(entry.name, 0);
                                    entry.name = packageManager.getApplicationLabel(applicationInfo).toString();
                                    statusItem.name = applicationInfo.packageName;
                                    statusItem.icon = packageManager.getApplicationIcon(applicationInfo);
                                }
                                catch (final PackageManager.NameNotFoundException ex9) {
                                    statusItem.code = R.drawable.kernel_active;
                                    statusItem.icon = lib3c_stats_service.getDrawableOrFallback((Context)ccc71_stats_service, R.drawable.kernel_active);
                                    statusItem.name = null;
                                }
                            }
                            final ccc71_bs_wl stats = statusItem.stats;
                            // Power and time are divided by 1000 and truncated to whole units, and
                            // batteryStats, when set, is subtracted as a baseline. An entry is
                            // listed only if either result is positive: 999 power units with 500
                            // time units give 0 and 0, so the entry drops out.
                            long power = (long) ((stats.activePower + stats.idlePower) / 1000.0);
                            final ccc71_bs_wl batteryStats = statusItem.batteryStats;
                            if (batteryStats != null) {
                                power -= (long) ((batteryStats.activePower + batteryStats.idlePower) / 1000.0);
                            }
                            long time = (stats.wakeTime + stats.userTime + stats.systemTime) / 1000L;
                            if (batteryStats != null) {
                                time -= (batteryStats.wakeTime + batteryStats.userTime + batteryStats.systemTime) / 1000L;
                            }
                            if (power > 0L || time > 0L) {
                                lib3c_apps_stats.packageStats.add(statusItem);
                                // Each listed entry is also added into the wakelockStats totals.
                                // wakeTime goes through setWakeTime, while the other fields are
                                // summed directly.
                                final ccc71_bs_wl wakelockStats = lib3c_apps_stats.wakelockStats;
                                wakelockStats.activePower += statusItem.stats.activePower;
                                wakelockStats.idlePower += statusItem.stats.idlePower;
                                wakelockStats.setWakeTime(wakelockStats.wakeTime + statusItem.stats.wakeTime);
                                final ccc71_bs_wl wakelockStats2 = lib3c_apps_stats.wakelockStats;
                                wakelockStats2.systemTime += statusItem.stats.systemTime;
                                wakelockStats2.wakeCount += statusItem.stats.wakeCount;
                                wakelockStats2.startCount += statusItem.stats.startCount;
                                wakelockStats2.userTime += statusItem.stats.userTime;
                            }
                        }
                    }
                    // This screen.full comes from a new PowerProfile on the service context, not
                    // from the reader's profile used above.
                    final double fullPower = new PowerProfile((Context)ccc71_stats_service).getAveragePower("screen.full");
                    for (int n = 0; n < 5; ++n) {
                        // stateTimes[n] is that level's brightness time over 1000. statePower[n]
                        // is (n+1)/5 of screen.full times that time over 1,000,000, and
                        // screenDischarge accumulates the five values.
                        lib3c_apps_stats.stateTimes[n] = batteryStatsReader2.getScreenBrightnessTime(n, realtime, statsType) / 1000L;
                        lib3c_apps_stats.screenDischarge += lib3c_apps_stats.statePower[n] = (n + 1.0f) * fullPower / 5.0
                                * lib3c_apps_stats.stateTimes[n] / 1E06;
                    }
                    // screenDischarge is divided by 1000 in place, and screenRatio is the screen
                    // estimate over that result. Each statePower is then multiplied by the ratio
                    // and divided by 1,000,000, and each stateTime is divided by 1000 a second
                    // time.
                    final double screenRatio = screenPower / (lib3c_apps_stats.screenDischarge /= 1000.0);
                    for (int n = 0; n < 5; ++n) {
                        final double[] statePower = lib3c_apps_stats.statePower;
                        statePower[n] = statePower[n] * screenRatio / 1E06;
                        lib3c_apps_stats.stateTimes[n] /= 1000L;
                    }
                    final Parcel statsParcel = Parcel.obtain();
                    // The finished stats object is written with flags 0, marshalled, and sent
                    // using the same size-then-chunks order as mode 1.
                    lib3c_apps_stats.writeToParcel(statsParcel, 0);
                    final Bundle bundle4 = new Bundle();
                    final byte[] byteArray2 = statsParcel.marshall();
                    Log.v("3c.stats", new StringBuilder().append("Preparing reply size:").append(byteArray2.length).toString());
                    bundle4.putByteArray("stats", byteArray2);
                    statsParcel.recycle();
                    final int length2 = byteArray2.length;
                    final Message sizeReply = this.obtainMessage();
                    final Bundle bundle5 = new Bundle();
                    bundle5.putInt("size", length2);
                    sizeReply.setData(bundle5);
                    sizeReply.what = 2;
                    try {
                        message.replyTo.send(sizeReply);
                    }
                    catch (final RemoteException ex10) {
                        final Message failureReply = this.obtainMessage();
                        failureReply.what = 4;
                        try {
                            message.replyTo.send(failureReply);
                        }
                        catch (final RemoteException ex14) {
                            // the requester can no longer be reached
                        }
                        return;
                    }
                    int offset2 = 0;
                    while (offset2 < byteArray2.length) {
                        int chunkSize;
                        if (byteArray2.length - offset2 > 1024) {
                            chunkSize = 1024;
                        }
                        else {
                            chunkSize = byteArray2.length - offset2;
                        }
                        final byte[] array2 = new byte[chunkSize];
                        System.arraycopy(byteArray2, offset2, array2, 0, array2.length);
                        final Message chunkReply = this.obtainMessage();
                        final Bundle bundle6 = new Bundle();
                        bundle6.putByteArray("chunk", array2);
                        chunkReply.setData(bundle6);
                        chunkReply.what = 3;
                        try {
                            message.replyTo.send(chunkReply);
                        }
                        catch (final RemoteException ex11) {
                            // A failed chunk gets one retry after 50 ms. After a second failure,
                            // the remaining chunks are dropped and what=4 is attempted.
                            try {
                                SystemClock.sleep(50L);
                                message.replyTo.send(chunkReply);
                            }
                            catch (final RemoteException ex12) {
                                final Message failureReply = this.obtainMessage();
                                failureReply.what = 4;
                                try {
                                    message.replyTo.send(failureReply);
                                }
                                catch (final RemoteException ex13) {
                                    // the requester can no longer be reached
                                }
                                return;
                            }
                        }
                        // A fixed step of 1024 ends the loop once offset passes the array length;
                        // for a 1500-byte array, offset goes 0, 1024, 2048.
                        offset2 += 1024;
                    }
                }
                return;
        }
    }
}
