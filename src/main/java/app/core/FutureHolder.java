/*
 * Blocks until the future yields its value, retrying after each interrupt, then re-sets the
 * thread's interrupt flag once, so the interruption is delayed but never lost, even when get()
 * throws ExecutionException.
 */
package app.core;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * A settable future that follows others: getDoneValue reads a finished future's value.
 */
public class FutureHolder extends SwapHolder {
    public static Object getDoneValue(Future future) throws ExecutionException {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
