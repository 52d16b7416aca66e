/*
 * Bound service that answers stats requests through a Messenger. On the first bind it creates the
 * messenger around a StatsReplyHandler on the main looper, with the application context as
 * payload. The messenger is reused until unbind clears it and stops the service.
 */
package lib3c.battery;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import app.core.StatsReplyHandler;

@SuppressLint("Registered")
public class at_gather_stats extends Service {
    public Messenger messenger;

    @Override
    public final IBinder onBind(Intent intent) {
        if (messenger == null) {
            StatsReplyHandler handler = new StatsReplyHandler(Looper.getMainLooper(), 1);
            handler.payload = getApplicationContext();
            messenger = new Messenger(handler);
        }

        return messenger.getBinder();
    }

    /*
     * Returning false: no onRebind call is wanted, the service stops once unbound.
     */
    @Override
    public final boolean onUnbind(Intent intent) {
        messenger = null;
        stopSelf();
        return false;
    }
}
