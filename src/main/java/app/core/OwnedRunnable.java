/*
 * Runnable carrying an InterruptibleJob for its toString, with an owner thread kept by
 * AbstractOwnableSynchronizer; run does nothing.
 */
package app.core;

import java.util.concurrent.locks.AbstractOwnableSynchronizer;

public final class OwnedRunnable extends AbstractOwnableSynchronizer implements Runnable {
    public final InterruptibleJob target;

    public OwnedRunnable(InterruptibleJob target) {
        this.target = target;
    }

    /**
     * Static access to the protected setExclusiveOwnerThread, so code outside the class can set
     * the owner.
     */
    public static void setOwner(OwnedRunnable ownedRunnable, Thread thread) {
        ownedRunnable.setExclusiveOwnerThread(thread);
    }

    @Override // java.lang.Runnable
    public final void run() {
    }

    @Override
    public final String toString() {
        return this.target.toString();
    }
}
