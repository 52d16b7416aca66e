package app.core;

import java.util.ArrayList;

/**
 * The completion callbacks registered on a task, guarded by lock.
 */
public final class CallbackRegistry {
    public final Object lock = new Object();
    public final ArrayList<CompletionCallback> listeners = new ArrayList<>();
}
