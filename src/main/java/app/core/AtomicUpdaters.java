/*
 * Implements the atomic field operations a FutureBase needs (compare-and-swap of its listener
 * entry, its result value and the head of its waiter list, plus linking waiter entries) through
 * five reflective field updaters supplied by the caller. The three cas methods share one retry
 * loop, and putNext and putThread use ordered lazy writes instead of CAS. Whoever constructs the
 * instance decides which field each updater targets. Each updater must match the field type on
 * FutureBase or WaiterEntry, because the raw updaters only check types at run time.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicUpdaters extends IconResources {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater headUpdater;
    public final AtomicReferenceFieldUpdater stateUpdater;
    public final AtomicReferenceFieldUpdater resultUpdater;

    public AtomicUpdaters(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater headUpdater, AtomicReferenceFieldUpdater stateUpdater, AtomicReferenceFieldUpdater resultUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.headUpdater = headUpdater;
        this.stateUpdater = stateUpdater;
        this.resultUpdater = resultUpdater;
    }

    /**
     * Despite its name, this method goes through stateUpdater. It returns false only after reading
     * a reference other than expect; a failed CAS while the field still reads expect is retried.
     * The same loop appears in casValue and casWaiters.
     */
    @Override
    public final boolean casListeners(FutureBase future, ListenerEntry expect, ListenerEntry update) {
        while (true) {
            AtomicReferenceFieldUpdater updater = this.stateUpdater;
            if (updater.compareAndSet(future, expect, update)) {
                return true;
            }
            if (updater.get(future) != expect) {
                return false;
            }
        }
    }

    @Override
    public final boolean casValue(FutureBase future, Object expect, Object update) {
        while (true) {
            AtomicReferenceFieldUpdater updater = this.resultUpdater;
            if (updater.compareAndSet(future, expect, update)) {
                return true;
            }
            if (updater.get(future) != expect) {
                return false;
            }
        }
    }

    @Override
    public final boolean casWaiters(FutureBase future, WaiterEntry expect, WaiterEntry update) {
        while (true) {
            AtomicReferenceFieldUpdater updater = this.headUpdater;
            if (updater.compareAndSet(future, expect, update)) {
                return true;
            }
            if (updater.get(future) != expect) {
                return false;
            }
        }
    }

    /**
     * lazySet stores without a full fence: the write is ordered after earlier writes but may reach
     * other threads later than a volatile set would.
     */
    @Override
    public final void putNext(WaiterEntry waiter, WaiterEntry next) {
        this.nextUpdater.lazySet(waiter, next);
    }

    @Override
    public final void putThread(WaiterEntry waiter, Thread thread) {
        this.threadUpdater.lazySet(waiter, thread);
    }
}
