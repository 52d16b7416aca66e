package app.battery;

import app.core.ErrorReporter;

/**
 * Thread that starts itself on construction and runs {@link #runTask},
 * reporting any failure.
 */
public abstract class SelfStartingThread extends Thread {

    /** Optional argument passed by a subclass constructor. */
    public Object arg;

    public SelfStartingThread() {
        // Lowest thread priority and no argument.
        this(1, null);
    }

    public SelfStartingThread(int priority) {
        arg = null;
        setPriority(priority);
        // The thread starts before any subclass constructor body runs, so runTask may see subclass
        // fields still unset; arg is assigned first.
        start();
    }

    public SelfStartingThread(int priority, Object arg) {
        this.arg = arg;
        setPriority(priority);
        start();
    }

    public abstract void runTask();

    @Override
    public void run() {
        try {
            runTask();
        } catch (Throwable t) {
            ErrorReporter.report(t, true);
        }
    }
}
