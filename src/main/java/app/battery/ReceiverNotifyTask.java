/*
 * Background task that copies the screen receiver's static listener list when built. It calls
 * onResume on each listener with the stored context during the background step, then calls onPause
 * on each once that step completes.
 */
package app.battery;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import lib3c.service.screen.lib3c_screen_receiver;

public class ReceiverNotifyTask extends BackgroundTask {
    public final Context context;
    public ArrayList<ContextCallbacks> receivers;

    public ReceiverNotifyTask(lib3c_screen_receiver receiver, Context context2) {
        super(10);
        // Iterating a copy means listeners added to or removed from the shared list after
        // construction are not visited by either loop.
        this.receivers = new ArrayList<>(lib3c_screen_receiver.listeners);
        this.context = context2;
    }

    @Override
    public Object doInBackground(Object[] arg0) {
        Iterator<ContextCallbacks> it = this.receivers.iterator();
        while (it.hasNext()) {
            it.next().onResume(this.context);
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        Iterator<ContextCallbacks> it = this.receivers.iterator();
        while (it.hasNext()) {
            it.next().onPause(this.context);
        }
    }
}
