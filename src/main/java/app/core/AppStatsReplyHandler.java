/*
 * Rebuilds app battery stats that a bound service sends over several messages. A size header
 * allocates a buffer, data chunks fill it in arrival order, and when the byte count reaches the
 * size the bytes are read back from a Parcel and saved under "plug". A header or an incomplete
 * chunk returns early and stays bound. Every other case ends by unbinding: a complete chunk set, a
 * null chunk, a failure or an unknown code.
 */
package app.core;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.util.Log;

import lib3c.battery.lib3c_apps_stats;

public final class AppStatsReplyHandler extends Handler {
    private final static String TAG = "3c.app.bm";
    /**
     * Transfer state kept between messages: receivedCount is the next write index into
     * receivedBuffer.
     */
    public int expectedSize;
    public int receivedCount;
    public byte[] receivedBuffer;
    public final ServiceConnection serviceConnection;
    public Context context;

    /** AppStatsConnection sets the context before it hands the handler to the service. */
    public AppStatsReplyHandler(Looper looper, ServiceConnection connection) {
        super(looper);
        serviceConnection = connection;
    }

    @Override
    public final void handleMessage(Message msg) {
        Context ctx = context;

        // 2: size header, 3: data chunk, 4: failure
        switch (msg.what) {
            case 2:
                expectedSize = msg.getData().getInt("size");
                Log.v(TAG, "Received app stats size " + expectedSize);
                // A new header replaces the buffer and resets the count, so a restarted transfer
                // starts from zero.
                receivedBuffer = new byte[expectedSize];
                receivedCount = 0;
                return;
            case 3:
                byte[] chunk = msg.getData().getByteArray("chunk");
                if (chunk != null) {
                    // Chunks must together total exactly expectedSize bytes.
                    for (byte b : chunk)
                        receivedBuffer[receivedCount++] = b;
                    // With size 10 and chunks of 6 and 4, the first leaves the count at 6 and
                    // returns; the second reaches 10 and goes on to parsing.
                    if (receivedCount != expectedSize)
                        return;
                    Log.v(TAG, "Received entire app stats, processing");
                    Parcel in = Parcel.obtain();
                    in.unmarshall(receivedBuffer, 0, receivedBuffer.length);
                    // Unmarshalling leaves the read position at the end, so it is reset for the
                    // constructor to read from the start.
                    in.setDataPosition(0);
                    lib3c_apps_stats event = new lib3c_apps_stats(in);
                    in.recycle();

                    Log.d(TAG, "Saving plug reference " + event);
                    AppBatteryStatsFragment.saveStats(ctx, "plug", event);
                }
                else {
                    Log.e(TAG, "Received corrupted app stats chunk (null)");
                }
                break;
            case 4:
                Log.e(TAG, "Received app stats failure message, only received: 0-" + receivedCount);
                break;
        }

        // Unbind from the app stats service
        if (serviceConnection != null) {
            Log.v(TAG, "Unbinding from app stats, processing");
            DisplayUtil.unbindService(ctx, serviceConnection);
        }
    }
}
