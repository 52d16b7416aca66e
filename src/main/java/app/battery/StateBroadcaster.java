/*
 * Tracks a set of state listeners and keeps one broadcast receiver registered on the application
 * context only while the broadcaster is listening or at least one listener is present. Subclasses
 * decode intents in onReceive and push results through notifyListeners. Registration changes
 * happen in updateRegistration, which setListening calls under the object's lock.
 */
package app.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

/**
 * Base BroadcastReceiver wrapper that keeps track of its own listeners and registration.
 */
public abstract class StateBroadcaster<StateT>{
    public final StateManager dispatcher;

    @Nullable
    public StateReceiver receiver = null;

    public final IntentFilter filter;

    public final Set<StateListener<StateT>> listeners = new HashSet<>();

    public volatile boolean listening = false;

    public final Context appContext;

    public StateBroadcaster(StateManager dispatcher, IntentFilter filter, Context context) {
        this.dispatcher = dispatcher;
        this.filter = filter;

        // Falls back to the given context when getApplicationContext() returns null.
        Context applicationContext = context.getApplicationContext();
        appContext = (applicationContext == null) ? context : applicationContext;
    }

    public abstract void onReceive(Context context, Intent intent);

    public final void notifyListeners(StateT state) {
        synchronized (this) {
            // Iterates over a copy so a listener may add or remove listeners during its callback
            // without a ConcurrentModificationException.
            for (StateListener<StateT> listener : new HashSet<>(listeners)) {
                listener.onStateUpdate(state);
            }
        }
    }

    public final void setListening(boolean listen) {
        synchronized (this) {
            listening = listen;
            updateRegistration();
        }
    }

    /**
     * Not synchronized itself; callers must hold this object's lock, as setListening does, or
     * registration can race. Calling it again when nothing has changed does nothing.
     */
    public final void updateRegistration() {
        if ((listening || !listeners.isEmpty())
                && receiver == null) {
            receiver = new StateReceiver(this);
            appContext.registerReceiver(receiver, filter);
        }
        if (!listening
                && listeners.isEmpty()
                && receiver != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
