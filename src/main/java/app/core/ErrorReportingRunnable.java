/*
 * Runs execute and passes any Exception it throws to the callback if one was given; with no
 * callback the exception is dropped, and Throwables that aren't Exceptions still propagate.
 */
package app.core;

public abstract class ErrorReportingRunnable implements Runnable {
    public final TaskCallback callback;

    public ErrorReportingRunnable() {
        this.callback = null;
    }

    public ErrorReportingRunnable(TaskCallback callback) {
        this.callback = callback;
    }

    public abstract void execute();

    @Override // java.lang.Runnable
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            TaskCallback taskCallback = this.callback;
            if (taskCallback != null) {
                taskCallback.onError(e);
            }
        }
    }
}
