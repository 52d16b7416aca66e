package app.core;

import android.content.Context;

import lib3c.overlay.widget.service.lib3c_overlay_widget_receiver;

/**
 * Applies changed overlay widget settings. Mode 6: starts, restarts or stops the overlay widget
 * service as its settings now require; a running service builds its view again.
 */
public final class RefreshRunnable implements Runnable {
    public final Context context;
    public final int mode;

    public RefreshRunnable(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 6) {
            new lib3c_overlay_widget_receiver().refreshServiceState(context);
        }
    }
}
