package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * The binding of AppBatteryStatsFragment to the app stats service (lib3c_stats_service): once bound
 * it asks for the per-app stats of the fragment's since mode and usage type; BatteryStatsHandler
 * receives them and disconnects, which tells the callback.
 */
public final class StatsServiceConnection implements ServiceConnection {
    public final WeakReference<AppBatteryStatsFragment> owner;
    public final Context context;
    public final LoadCallback callback;

    public StatsServiceConnection(AppBatteryStatsFragment fragment, LoadCallback callback) {
        this.owner = new WeakReference<>(fragment);
        this.context = fragment.getHostContext();
        this.callback = callback;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        AppBatteryStatsFragment fragment = owner.get();
        if (fragment == null) {
            disconnect(false);
            return;
        }
        BatteryStatsHandler handler = new BatteryStatsHandler(Looper.getMainLooper(), 1);
        handler.owner = owner;
        handler.connection = this;
        // arg1: the stats type above bit 8 and the usage type (sort mode) below; arg2: the
        // design capacity (mAh) the service turns discharge percents into mAh with
        Message request = Message.obtain(null, 1, (fragment.sinceValue << 8) | (fragment.usageType & 0xFF), new PowerProfile(context).getBatteryCapacity());
        request.replyTo = new Messenger(handler);
        try {
            new Messenger(binder).send(request);
        } catch (RemoteException e) {
            Log.e("3c.app.bm", "Could not ask the app stats service", e);
            disconnect(false);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Log.w("3c.app.bm", "App stats service disconnected");
    }

    /** Unbinds from the service, then tells the callback whether the stats came. */
    public final void disconnect(boolean loaded) {
        try {
            DisplayUtil.unbindService(context, this);
        } catch (Exception e) {
            Log.e("3c.app.bm", "Cannot unbind from app stats service", e);
        }
        if (callback != null) {
            callback.onResult(loaded);
        }
    }
}
