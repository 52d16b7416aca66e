package lib3c.service.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import app.core.ScreenListener;
import app.battery.ScreenStateTask;
import app.battery.UiUtils;

import java.util.ArrayList;

public class lib3c_screen_receiver extends BroadcastReceiver {
    /**
     * This is static state shared by every caller; one receiver instance serves all listeners.
     */
    public static final ArrayList<ScreenListener> listeners = new ArrayList<>();
    public static lib3c_screen_receiver instance = null;
    public static boolean screenOn = true;

    /**
     * A duplicate listener is ignored. The receiver is registered only while instance is null, on
     * the application context, so it is not tied to the caller's context.
     */
    public static void addListener(Context context, ScreenListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            listener.onInit(context);
        }
        if (lib3c_screen_receiver.instance == null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            IntentFilter filter2 = new IntentFilter(Intent.ACTION_SCREEN_OFF);

            context = context.getApplicationContext();
            instance = new lib3c_screen_receiver();
            // screenOn is seeded from the current screen state before any broadcast arrives.
            screenOn = UiUtils.isScreenActive(context);
            try {
                context.registerReceiver(instance, filter);
                context.registerReceiver(instance, filter2);
            } catch (Exception e) {
                Log.e("3c.screen", "Failed to register lib3c_screen_receiver (screen " + screenOn + ")", e);
            }
            Log.w("3c.screen", "Registered lib3c_screen_receiver (screen " + screenOn + ")");
        }
    }

    public static void removeListener(Context context, ScreenListener listener) {
        listeners.remove(listener);
        // The receiver is unregistered only when the last listener is removed. If unregistering
        // throws, instance stays set.
        if (listeners.size() == 0 && instance != null) {
            try {
                context.getApplicationContext().unregisterReceiver(instance);
                instance = null;
                Log.w("3c.screen", "UNregistered lib3c_screen_receiver");
            } catch (Throwable e) {
                Log.e("3c.screen", "Could not unregister lib3c_screen_receiver");
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        Log.v("3c.screen", "lib3c_screen_receiver received action " + intentAction);
        // screenOn is updated before the task runs; the task gets 0 for off and 1 for on.
        if (Intent.ACTION_SCREEN_OFF.equals(intentAction)) {
            screenOn = false;
            ScreenStateTask stateTask = new ScreenStateTask(context, 0);
            stateTask.execute();
        } else if (Intent.ACTION_SCREEN_ON.equals(intentAction)) {
            screenOn = true;
            ScreenStateTask stateTask = new ScreenStateTask(context, 1);
            stateTask.execute();
        }
    }
}
