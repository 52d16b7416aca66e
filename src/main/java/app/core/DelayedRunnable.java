package app.core;

import android.content.Context;

import lib3c.widgets.lib3c_widget_base;

/**
 * Work handed off the caller's thread, started at once:
 * 1 a battery receiver key is added and the receiver registered (as ReceiverRegistrar does);
 * 4 deleted widgets leave the list of known widgets;
 * 6 the screen's battery refresh listener is set (the bind waits, so never on the main thread).
 */
public class DelayedRunnable implements Runnable {
    public final int mode;
    public final Context context;
    public final Object arg;

    public DelayedRunnable(Context context, Object arg, int mode) {
        this.mode = mode;
        this.context = context;
        this.arg = arg;
        new Thread(this, "delayed-" + mode).start();
    }

    public DelayedRunnable(int mode, int[] widgetIds, Context context) {
        this(context, widgetIds, mode);
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 1:
                new ReceiverRegistrar(this.context, (String) this.arg, 1);
                break;
            case 4:
                synchronized (lib3c_widget_base.widgetIds) {
                    for (int id : (int[]) this.arg) {
                        lib3c_widget_base.widgetIds.remove(Integer.valueOf(id));
                    }
                }
                break;
            case 6:
                BlockingServiceConnection.setRefreshListener(this.context, (ResultCallback) this.arg);
                break;
        }
    }
}
