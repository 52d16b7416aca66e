/*
 * Implements the ThemeHelper operations on Waiter, Listener and SwapHolder fields through five
 * field updaters supplied by the caller, so each updater must target the field its name implies.
 * The three cas methods share one retry loop, and the two getAndClear methods swap in a sentinel
 * and return what was there before.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicHelperUpdaters extends ThemeHelper {

    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater headUpdater;
    public final AtomicReferenceFieldUpdater waiterUpdater;
    public final AtomicReferenceFieldUpdater stateUpdater;

    public AtomicHelperUpdaters(
            AtomicReferenceFieldUpdater threadUpdater,
            AtomicReferenceFieldUpdater nextUpdater,
            AtomicReferenceFieldUpdater headUpdater,
            AtomicReferenceFieldUpdater waiterUpdater,
            AtomicReferenceFieldUpdater stateUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.headUpdater = headUpdater;
        this.waiterUpdater = waiterUpdater;
        this.stateUpdater = stateUpdater;
    }

    @Override
    public final void setNext(final Waiter node, final Waiter newValue) {
        // lazySet is an ordered store that may become visible to other threads later than a
        // volatile write would.
        this.nextUpdater.lazySet(node, newValue);
    }

    @Override
    public final void setThread(final Waiter node, final Thread newValue) {
        this.threadUpdater.lazySet(node, newValue);
    }

    @Override
    public final boolean casWaiter(final SwapHolder future, final Listener expect, final Listener update) {
        AtomicReferenceFieldUpdater afu;

        // Retries only while the field still reads expect after a failed compareAndSet; any other
        // value ends with false. Example: the field holds A, another thread stores C first,
        // compareAndSet(A, B) fails, get returns C, so the result is false.
        do {
            afu = this.waiterUpdater;

            if (afu.compareAndSet(future, expect, update))
                return true;
        } while (afu.get(future) == expect);

        return false;
    }

    @Override
    public final boolean casState(final SwapHolder future, final Object expect, final Object update) {
        AtomicReferenceFieldUpdater afu;

        do {
            afu = this.stateUpdater;

            if (afu.compareAndSet(future, expect, update))
                return true;
        } while (afu.get(future) == expect);

        return false;
    }

    @Override
    public final boolean casHead(final SwapHolder future, final Waiter expect, final Waiter update) {
        AtomicReferenceFieldUpdater afu;

        do {
            afu = this.headUpdater;

            if (afu.compareAndSet(future, expect, update))
                return true;
        } while (afu.get(future) == expect);

        return false;
    }

    @Override
    public final Listener getAndClearWaiter(final SwapHolder future) {
        // After this swap the field holds Listener.NONE, so later casWaiter calls that expect the
        // old listener fail.
        return (Listener) this.waiterUpdater.getAndSet(future, Listener.NONE);
    }

    @Override
    public final Waiter getAndClearHead(final SwapHolder future) {
        return (Waiter) this.headUpdater.getAndSet(future, Waiter.TERMINATED);
    }

}
