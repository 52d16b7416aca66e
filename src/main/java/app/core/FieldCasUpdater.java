/*
 * Prefs subclass that carries out compare-and-set on the state, value and node fields of a
 * StateHolder by locking that StateHolder. It compares the current field to the expected value by
 * reference and writes the new value only on a match, returning whether the write happened.
 * setNext and setThread write ThreadNode fields directly, without any lock.
 */
package app.core;

public final class FieldCasUpdater extends Prefs {
    @Override
    public final void setNext(ThreadNode threadNode, ThreadNode threadNode2) {
        threadNode.next = threadNode2;
    }

    @Override
    public final void setThread(ThreadNode threadNode, Thread thread) {
        threadNode.thread = thread;
    }

    @Override
    public final boolean casState(StateHolder stateHolder, ExecutorPair executorPair, ExecutorPair executorPair2) {
        synchronized (stateHolder) {
            // The comparison uses reference identity (!=), not equals, so an equal but distinct
            // object fails the swap. The swap is atomic only with respect to other code that also
            // synchronizes on the same StateHolder.
            if (stateHolder.state != executorPair) {
                return false;
            }
            stateHolder.state = executorPair2;
            return true;
        }
    }

    @Override
    public final boolean casObject(StateHolder stateHolder, Object obj, Object obj2) {
        synchronized (stateHolder) {
            if (stateHolder.value != obj) {
                return false;
            }
            stateHolder.value = obj2;
            return true;
        }
    }

    @Override
    public final boolean casPrev(StateHolder stateHolder, ThreadNode threadNode, ThreadNode threadNode2) {
        synchronized (stateHolder) {
            if (stateHolder.node != threadNode) {
                return false;
            }
            stateHolder.node = threadNode2;
            return true;
        }
    }
}
