package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import lib3c.battery.lib3c_apps_stats;

/**
 * Takes the app stats service's replies to AppStatsConnection's request: the size (2), then the
 * chunks (3) that together make the stats; 4 tells of a failure.
 */
public final class AppStatsReplyHandler extends Handler {
    public Context context;
    public int expectedSize;
    public int received;
    public byte[] statsBytes;
    /** The stats once every chunk arrived. */
    public lib3c_apps_stats stats;

    public AppStatsReplyHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                expectedSize = message.getData().getInt("size");
                statsBytes = expectedSize >= 0 ? new byte[expectedSize] : null;
                received = 0;
                break;
            case 3: {
                byte[] chunk = message.getData().getByteArray("chunk");
                if (chunk == null || statsBytes == null || chunk.length > statsBytes.length - received) {
                    Log.e("3c.app.bm", "Unexpected app stats chunk");
                    break;
                }
                System.arraycopy(chunk, 0, statsBytes, received, chunk.length);
                received += chunk.length;
                if (received == expectedSize) {
                    stats = new lib3c_apps_stats(statsBytes);
                    Log.v("3c.app.bm", "Received app stats of " + received + " bytes");
                }
                break;
            }
            case 4:
                Log.e("3c.app.bm", "App stats service could not gather statistics");
                break;
        }
    }
}
