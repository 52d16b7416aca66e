/*
 * Static helpers that open and close a BatteryServiceHolder connection through BatteryMonitor's
 * connect and disconnect, and unregister a broadcast receiver without failing when it was never
 * registered.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

/**
 * The name some callers give a BatteryMonitor connection.
 */
public class BatteryServiceHolder extends BatteryMonitor {

    public static BatteryServiceHolder bind(Context context) {
        return connect(context, new BatteryServiceHolder());
    }

    /**
     * Does nothing beyond bind, so each call hands connect a new holder.
     */
    public static BatteryServiceHolder get(Context context) {
        return bind(context);
    }

    public static void unbind(Context context, BatteryServiceHolder holder) {
        disconnect(context, holder);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        // A null receiver is skipped.
        if (receiver == null) return;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.w("3c.app.bm", "Receiver was not registered: " + receiver);
        }
    }
}
