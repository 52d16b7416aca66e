package app.core;

import android.content.Context;

import lib3c.widgets.lib3c_widgets_scheduler;

/**
 * Widget refresh run on the scheduler's handler when the period is under a minute: runs the
 * scheduler tick and posts itself again after the period, as long as it is the scheduler's task.
 */
public final class DelayedRefresh implements Runnable {
    public final Context context;
    public final int delayMs;
    public final int mode;

    public DelayedRefresh(Context context, int delayMs, int mode) {
        this.context = context;
        this.delayMs = delayMs;
        this.mode = mode;
    }

    @Override
    public void run() {
        lib3c_widgets_scheduler scheduler = lib3c_widgets_scheduler.instance;
        // A stopped or restarted scheduler drops this task
        if (scheduler == null || scheduler.refreshTask != this || scheduler.handler == null) {
            return;
        }
        // The scheduler tick decides between a partial and a full refresh
        new SwitchTask(12, scheduler);
        scheduler.handler.postDelayed(this, delayMs);
    }
}
