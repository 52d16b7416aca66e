package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ccc71.at.receivers.phone.at_battery_receiver;
import lib3c.service.screen.lib3c_screen_receiver;

/**
 * Work for the battery receiver, run off the caller's thread. Mode 1 adds a listener key and,
 * for the first one, loads the monitor's settings and registers the receiver for battery
 * changes; mode 0 records the current battery state in the history now (the screen is leaving).
 */
public final class ReceiverRegistrar implements Runnable {
    private final int mode;
    private final Context context;
    private final String key;
    private final at_battery_receiver receiver;

    public ReceiverRegistrar(Context context, String key, int mode) {
        this.mode = mode;
        this.context = context.getApplicationContext();
        this.key = key;
        this.receiver = null;
        new Thread(this, "battery-receiver").start();
    }

    public ReceiverRegistrar(int mode, at_battery_receiver receiver, Context context) {
        this.mode = mode;
        this.context = context.getApplicationContext();
        this.key = null;
        this.receiver = receiver;
        new Thread(this, "battery-history").start();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (mode == 0) {
            receiver.storeHistory(context, false);
            return;
        }
        synchronized (at_battery_receiver.lock) {
            if (!at_battery_receiver.lock.contains(key)) {
                at_battery_receiver.lock.add(key);
            }
            if (at_battery_receiver.receiver == null) {
                // the first listener: the monitor reads its settings, then follows the battery
                at_battery_receiver.loadPreferences(context);
                at_battery_receiver.receiver = new at_battery_receiver();
                context.registerReceiver(at_battery_receiver.receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                // the screen state marks its records; removeListener takes it off again
                lib3c_screen_receiver.addListener(context, at_battery_receiver.receiver);
            }
        }
    }
}
