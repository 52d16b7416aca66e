/*
 * Relays broadcast actions to callbacks kept in the static listeners map, keyed by action string.
 * broadcastIfRegistered sends an explicit broadcast to this receiver only when a listener exists
 * for the action, and onReceive calls that listener's onResult(true). The "recreate" action also
 * resets PrefsHolder.keyChecked and calls lib3c_activity_control.recreateActivities through
 * reflection before the listener lookup.
 */
package lib3c.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.PrefsHolder;
import app.core.ResultCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import lib3c.ui.activities.lib3c_activity_control;

public class lib3c_ui_receiver extends BroadcastReceiver {

    /**
     * Raw HashMap shared across the process; values are cast to ResultCallback in onReceive, so
     * any other value type throws there.
     */
    public static final HashMap listeners = new HashMap<>();

    public static void broadcastIfRegistered(Context context, String action) {
        if (listeners.containsKey(action)) {
            Intent refresh = new Intent(context, lib3c_ui_receiver.class).setAction(action);
            context.sendBroadcast(refresh);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;

        String action = intent.getAction();
        if ("recreate".equals(action)) {
            // Any reflection failure is swallowed, and the listener is still notified afterwards.
            try {
                // reset the cached key check
                Field field = PrefsHolder.class.getDeclaredField("keyChecked");
                field.setAccessible(true);
                field.set(null, null);

                // then recreate all activities
                Method method = lib3c_activity_control.class.getDeclaredMethod("recreateActivities");
                method.invoke(null);
            } catch (Exception e) {
            }
        }

        // notify a listener registered for this action
        ResultCallback listener = (ResultCallback) listeners.get(action);
        if (listener != null) {
            listener.onResult(true);
        }
    }
}
