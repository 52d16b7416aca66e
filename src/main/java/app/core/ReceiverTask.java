package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.lib3c_widgets_scheduler;

/**
 * Handles a widget refresh alarm that arrives while no scheduler runs (the process was restarted):
 * redraws the widgets and starts the scheduler again, off the main thread.
 */
public final class ReceiverTask implements Runnable {
    public final Context context;
    public final Intent intent;
    public final int mode;

    public ReceiverTask(Context context, Intent intent, int mode) {
        this.context = context.getApplicationContext();
        this.intent = intent;
        this.mode = mode;
        new Thread(this).start();
    }

    @Override
    public void run() {
        DisplayUtil.init(context);
        lib3c_widget_base.ensureInitialized(context);
        lib3c_widgets_scheduler.lastRefreshTime = SystemClock.elapsedRealtime();
        lib3c_widget_base.updateWidgets(context, null, false, false, false, null);
        lib3c_widgets_scheduler.start(context);
    }
}
