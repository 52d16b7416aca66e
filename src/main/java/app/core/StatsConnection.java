package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * The binding to the battery statistics service (lib3c_stats_service, or at_gather_stats before
 * Android 9): once bound it asks for the device's stats; BatteryStatsHandler receives them for
 * the BatteryStatsHelper in owner, then unbinds. The widgets' second rendering of this binding is
 * lib3c_data_source_battery.StatisticsService.
 */
public final class StatsConnection implements ServiceConnection {
    /** The BatteryStatsHelper waiting for the stats, held weakly. */
    public WeakReference owner;
    public Context context;

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        BatteryStatsHandler handler = new BatteryStatsHandler(Looper.getMainLooper(), 0);
        handler.owner = context;
        handler.connection = this;
        Message request = Message.obtain(null, 1);
        request.replyTo = new Messenger(handler);
        try {
            new Messenger(binder).send(request);
        } catch (Exception e) {
            Log.e("3c.app.bm", "Could not ask the battery statistics service", e);
            DisplayUtil.unbindServiceSafely(context, this);
            // Turns stats off so that refresh() stops trying to bind.
            BatteryStatsHelper helper = (BatteryStatsHelper) owner.get();
            if (helper != null) {
                helper.statsRequested = false;
                helper.statsConnection = null;
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.w("3c.app.bm", "Battery statistics service disconnected");
    }
}
