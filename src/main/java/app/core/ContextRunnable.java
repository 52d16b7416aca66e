package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

import lib3c.widgets.lib3c_widget_base;

/**
 * Delayed follow-up of a reset. Mode 5: once the screens are recreated, redraws the widgets and
 * the notification with the reloaded resources.
 */
public final class ContextRunnable implements Runnable {
    public final Context context;
    public final int mode;

    public ContextRunnable(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 5) {
            lib3c_widget_base.refreshAll(context);
            at_battery_receiver.updateNotifications(context);
        }
    }
}
