/*
 * Notifies every registered screen listener of one screen change, working from a copy of the
 * shared listener list.
 */
package app.battery;

import android.content.Context;

import app.core.AsyncTaskBase;
import app.core.ScreenListener;

import java.util.ArrayList;

import lib3c.service.screen.lib3c_screen_receiver;

/**
 * Tells the screen listeners that the screen went off (state 0: onPause) or on (state 1: onResume),
 * off the main thread.
 */
public class ScreenStateTask extends AsyncTaskBase<Void, Void, Void> {
    public final Context context;
    public final int state;

    public ScreenStateTask(Context context, int state) {
        // Listeners receive the application context rather than whatever context the caller passed
        // in.
        this.context = context.getApplicationContext();
        this.state = state;
    }

    @Override
    public Void doInBackground(Void[] params) {
        ArrayList<ScreenListener> listeners;
        // The copy is taken under the list's own lock, and the callbacks run outside it. Listeners
        // can therefore register or unregister meanwhile without disturbing this iteration.
        synchronized (lib3c_screen_receiver.listeners) {
            listeners = new ArrayList<>(lib3c_screen_receiver.listeners);
        }
        for (ScreenListener listener : listeners) {
            // Only 0 means off; any other state, such as 2, calls onResume.
            if (this.state == 0) {
                listener.onPause(this.context);
            } else {
                listener.onResume(this.context);
            }
        }
        return null;
    }
}
