package app.core;

import java.util.ArrayList;

/**
 * Hands install session states to the listeners registered for them.
 */
public final class ModuleController {
    /** Told each state an install session reaches. */
    public interface StateListener {
        void onStateUpdate(Result state);
    }

    public final ArrayList<StateListener> listeners = new ArrayList<>();

    public synchronized void publish(Result state) {
        for (StateListener listener : new ArrayList<>(listeners)) {
            listener.onStateUpdate(state);
        }
    }
}
