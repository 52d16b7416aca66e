/*
 * Runs when a work item's time limit elapses. Under the timer's lock, it removes this item's timer
 * entry and, only if that entry was still present, removes and notifies the matching listener. A
 * missing entry means the work was already unregistered as complete, so only a debug line is
 * logged. Holding the lock for both removals keeps the timer and listener maps in step.
 */
package app.core;

public final class WorkTimeoutRunnable implements Runnable {
    public final WorkTimer timer;
    public final String workSpecId;

    public WorkTimeoutRunnable(WorkTimer timer, String workSpecId) {
        this.timer = timer;
        this.workSpecId = workSpecId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        synchronized (this.timer.lock) {
            if (((WorkTimeoutRunnable) this.timer.timers.remove(this.workSpecId)) != null) {
                TimeLimitListener listener = (TimeLimitListener) this.timer.listeners.remove(this.workSpecId);
                if (listener != null) {
                    String id = this.workSpecId;
                    Logger.get().debug(TimeLimitListener.TAG, "Exceeded time limits on execution for " + id);
                    listener.onTimeLimitExceeded();
                }
            } else {
                Logger.get().debug("WrkTimerRunnable", "Timer with " + this.workSpecId + " is already marked as complete.");
            }
        }
    }
}
