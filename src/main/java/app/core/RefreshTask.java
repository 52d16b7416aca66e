package app.core;

import android.content.Context;

import lib3c.widgets.lib3c_widget_base;

/**
 * Delayed widget refresh. Mode 4: redraws every widget with fresh data.
 */
public final class RefreshTask implements Runnable {
    public final Context context;
    public final int mode;

    public RefreshTask(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 4) {
            lib3c_widget_base.refreshAll(context);
        }
    }
}
