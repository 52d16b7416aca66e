package app.core;

import java.util.ArrayList;

/**
 * The completion listeners of a request, guarded by lock.
 */
public final class ListenerRegistry {
    public final Object lock = new Object();
    public final ArrayList<CompletionCallback> listeners = new ArrayList<>();
}
