/*
 * Bound stats service with a static drawable helper. On the first bind it creates a Messenger
 * around a StatsReplyHandler on the main looper, with this service as payload. The messenger is
 * reused until unbind clears it and stops the service.
 */
package lib3c.battery;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;

import androidx.annotation.NonNull;

import app.core.ReportHelper;
import app.core.StatsReplyHandler;

@SuppressWarnings("unused")
@SuppressLint("Registered")
public class lib3c_stats_service extends Service {
    public static final int DEFAULT_ID = 0;
    public Messenger messenger;

    @Override
    public final IBinder onBind(Intent intent) {
        if (messenger == null) {
            StatsReplyHandler handler = new StatsReplyHandler(Looper.getMainLooper(), 2);
            handler.payload = this;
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

    /*
     * Falls back to loading the mipmap directly when the drawable cannot be resolved
     */
    public static Drawable getDrawableOrFallback(@NonNull Context context, int resource) {
        // Returns the context drawable when one exists; when it is null, logs and asks
        // ReportHelper for the mipmap. Any exception, such as for an unknown resource id, gives
        // null.
        try {
            Drawable drawable = context.getDrawable(resource);
            if (drawable == null) {
                Log.e("3c.stats", "Cannot get mipmap from resource " + resource);
                return ReportHelper.getMipmapDrawable(context, resource);
            }
            else {
                return drawable;
            }
        }
        catch (Exception e) {
            return null;
        }
    }
}
