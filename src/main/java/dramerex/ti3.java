package dramerex;

import app.core.ContextElement;

/**
 * A context element that sets thread state while a coroutine runs and restores it afterwards.
 */
public interface ti3 {
    Object updateThreadContext(ContextElement context);

    void restoreThreadContext(ContextElement context, Object oldState);
}
