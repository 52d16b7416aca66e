/*
 * Reassembles battery statistics sent by a service and hands them to a consumer chosen by mode.
 * The fields expectedSize, statsBytes and received carry the transfer state across messages: a
 * size message allocates the buffer and resets the count, each chunk is appended at received, and
 * the buffer is parsed only once received equals expectedSize. In mode 0 the result goes to the
 * BatteryStatsHelper reached through the StatsConnection, and the service is unbound after every
 * message except a valid size or an incomplete chunk. In other modes the bytes are unmarshalled
 * from a Parcel into the fragment, and an AppStatsLoadTask refreshes it.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.util.Log;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import lib3c.battery.lib3c_apps_stats;

/**
 * Receives stats from a service either in one message (what 1) or as a size message (2) followed
 * by chunks (3); 4 signals failure. Mode 0 expects owner to be a Context and connection a
 * StatsConnection. Any other mode expects a WeakReference to the fragment and a
 * StatsServiceConnection.
 */
public final class BatteryStatsHandler extends Handler {

    // Expected total size of the stats data sent by the service
    public int expectedSize;

    // Store the battery statistics here
    public byte[] statsBytes;

    // Number of stats bytes received so far
    public int received;

    /**
     * Cast according to mode when a message arrives, so it must be set before the first message.
     */
    public Object owner;
    /**
     * Set to null after unbinding in mode 0, so later messages skip the unbind.
     */
    public Object connection;

    public final int mode;

    /**
     * handleMessage runs on the thread of looper.
     */
    public BatteryStatsHandler(final Looper looper, int mode) {
        super(looper);
        this.mode = mode;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (mode) {
            case 0: {
                // Cast before the message is inspected, so in mode 0 a non-Context owner fails on
                // every message.
                Context context = (Context) owner;
                switch (message.what) {
                    case 1:
                        // Single-message path: the whole array arrives under the "stats" key.
                        byte[] bytes = message.getData().getByteArray("stats");
                        if (bytes != null) {
                            // The helper is held through owner.get(); if it returns null the bytes
                            // are dropped, but the unbind below still runs.
                            BatteryStatsHelper bsh = (BatteryStatsHelper) ((StatsConnection) connection).owner.get();
                            if (bsh != null) {
                                // From Android P the bytes are parsed as lib3c_apps_stats,
                                // otherwise by the legacy reader.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    bsh.appsStats = new lib3c_apps_stats(bytes);
                                } else {
                                    // Legacy reader before Android P
                                    bsh.statsCollector = new BatteryStatsReader(context, bytes);
                                }
                            }
                        } else {
                            // Missing data still falls through to the unbind.
                            Log.e("3c.app.bm", "Could not retrieve stats from service");
                        }
                        break;

                    case 2: {
                        // Get the expected size
                        expectedSize = message.getData().getInt("size");
                        Log.v("3c.app.bm", "Received expected size " + expectedSize);
                        if (expectedSize < 0) {
                            Log.e("3c.app.bm", "Invalid stats size " + expectedSize);
                            // Clearing the buffer makes later chunks fail the null check; break
                            // then unbinds.
                            statsBytes = null;
                            break;
                        }
                        // Allocate the necessary space
                        statsBytes = new byte[expectedSize];
                        received = 0;
                        // Return rather than break, so the service stays bound for the chunks that
                        // follow.
                        return;
                    }

                    case 3: {
                        bytes = message.getData().getByteArray("chunk");
                        // Chunks may arrive without data
                        if (bytes != null) {
                            // With expectedSize 100 and received 80, a 30-byte chunk exceeds the
                            // remaining 20 and is rejected; break then unbinds and the transfer is
                            // abandoned.
                            if (statsBytes == null || bytes.length > statsBytes.length - received) {
                                Log.e("3c.app.bm", "Received stats chunk exceeding expected size " + expectedSize);
                                break;
                            }
                            // Copy over to the right place
                            for (byte b : bytes)
                                statsBytes[received++] = b;

                            // Wait for the complete data
                            if (received != expectedSize) {
                                // For 100 bytes sent as 40, 40 and 20, the first two chunks return
                                // here and the third reaches processing.
                                return;
                            }

                            // Process
                            Log.v("3c.app.bm", "Received entire " + received + " stats, processing");

                            BatteryStatsHelper bsh = (BatteryStatsHelper) ((StatsConnection) connection).owner.get();
                            if (bsh != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    bsh.appsStats = new lib3c_apps_stats(statsBytes);
                                } else {
                                    // Legacy reader before Android P
                                    bsh.statsCollector = new BatteryStatsReader(context, statsBytes);
                                }
                            }
                        }

                        // A null chunk also ends here and unbinds.
                        break;
                    }

                    case 4:
                        // Failure: nothing is parsed, only the unbind below runs.
                        break;

                    default:
                        Log.e("3c.app.bm", "Unknown response " + message.what);
                        break;
                }

                // Clean up references to service
                try {
                    // The null check prevents a second unbind after connection has been cleared.
                    if ((StatsConnection) connection != null) {
                        Log.v("3c.app.bm", "Unbinding from battery statistics service");
                        AppPaths.unbindService(context, (StatsConnection) connection);
                        connection = null;
                    }
                } catch (Exception e) {
                    Log.e("3c.app.bm", "Cannot unbind from service", e);
                }
                break;
            }

            default: {
                // Here messages with what 1 or unknown codes are ignored, and the connection is
                // disconnected only after complete data or a failure message.
                Reference<AppBatteryStatsFragment> owner_ref = (WeakReference) owner;
                switch (message.what) {
                    case 2:
                        // Get the expected size
                        expectedSize = message.getData().getInt("size");
                        if (expectedSize < 0) {
                            Log.e("3c.app.bm", "Invalid app stats size " + expectedSize);
                            statsBytes = null;
                            break;
                        }
                        // Allocate the necessary space
                        statsBytes = new byte[expectedSize];
                        received = 0;
                        // No cleanup follows this switch, so a size message never disconnects in
                        // this mode.
                        break;

                    case 3:
                        byte[] chunk = message.getData().getByteArray("chunk");
                        if (chunk != null) {
                            // The same bounds check as mode 0, but a rejected chunk only logs; the
                            // connection and buffer are kept.
                            if (statsBytes == null || chunk.length > statsBytes.length - received) {
                                Log.e("3c.app.bm", "Received app stats chunk exceeding expected size " + expectedSize);
                                break;
                            }
                            // Copy over to the right place
                            for (byte b : chunk)
                                statsBytes[received++] = b;
                            // Make sure we have the complete data
                            if (received == expectedSize) {
                                // Reached only when the last byte arrives; incomplete transfers
                                // wait for the next chunk.
                                AppBatteryStatsFragment fragment = owner_ref.get();
                                if (fragment != null) {
                                    Parcel p = Parcel.obtain();
                                    // unmarshall leaves the read position at the end, so it is
                                    // reset to 0 before the stats are read, and the Parcel is
                                    // recycled only after construction.
                                    p.unmarshall(statsBytes, 0, statsBytes.length);
                                    p.setDataPosition(0);
                                    fragment.stats = new lib3c_apps_stats(p);
                                    p.recycle();
                                    // Disconnect
                                    StatsServiceConnection statsConnection = (StatsServiceConnection) connection;
                                    if (statsConnection != null) {
                                        // true on a complete transfer; false when the fragment is
                                        // gone or the service reported failure.
                                        statsConnection.disconnect(true);
                                    }
                                    // Refresh view
                                    AsyncTaskBase t = new AppStatsLoadTask(fragment);
                                    Void[] params = {};
                                    t.executeOnExecutor(AsyncTaskBase.defaultExecutor, params);
                                    // The task is registered with the fragment after it is
                                    // started.
                                    fragment.addTask(t);
                                } else if (connection != null) {
                                    ((StatsServiceConnection) connection).disconnect(false);
                                }
                            }
                        } else {
                            // A null chunk is logged but does not end the transfer.
                            Log.e("3c.app.bm", "Received corrupted app stats chunk (null)");
                        }
                        break;

                    case 4:
                        // received counts the bytes copied before the failure.
                        Log.e("3c.app.bm", "Received app stats failure message, only received: 0-" + received);
                        // Disconnect
                        if (connection != null) {
                            ((StatsServiceConnection) connection).disconnect(false);
                        }

                        AppBatteryStatsFragment fragment = owner_ref.get();
                        if (fragment != null) {
                            // Refresh view
                            fragment.stats = new lib3c_apps_stats();
                            AsyncTaskBase t = new AppStatsLoadTask(fragment);
                            Void[] params = {};
                            t.executeOnExecutor(AsyncTaskBase.defaultExecutor, params);
                            fragment.addTask(t);
                        }
                        break;
                }
                break;
            }
        }
    }
}
