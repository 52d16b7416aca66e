/*
 * Binds to a stats service over a Messenger: once connected it keeps the service's Messenger,
 * sends one request carrying the current battery capacity, and routes the replies to a handler on
 * the main looper. The stored Messenger is null before connection and again after disconnection,
 * so anything that sends through it must check it for null first.
 */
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

import ccc71.at.receivers.phone.at_battery_receiver;

public final class AppStatsConnection implements ServiceConnection {
    public final Context context;
    /**
     * Null until onServiceConnected runs, and reset to null by onServiceDisconnected.
     */
    public Messenger messenger;

    public AppStatsConnection(Context context) {
        this.context = context;
        this.messenger = null;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        this.messenger = new Messenger(binder);
        try {
            // The request carries what 1, arg1 3, and the battery capacity in arg2.
            Message message = Message.obtain(null, 1);
            message.arg1 = 3;
            message.arg2 = at_battery_receiver.capacity;
            // replies are handled on the main thread
            AppStatsReplyHandler handler = new AppStatsReplyHandler(Looper.getMainLooper(), this);
            // The handler gets the context through a field, separately from its constructor
            // arguments, and this is set before the reply Messenger is built.
            handler.context = this.context;
            message.replyTo = new Messenger(handler);
            // If sending fails with a RemoteException, the messenger stays set and the failure is
            // only logged, so no reply will arrive.
            this.messenger.send(message);
        } catch (RemoteException e) {
            Log.e("demo.app.bm", "Could not send message to app stats service", e);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.messenger = null;
    }
}
