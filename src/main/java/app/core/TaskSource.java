package app.core;

/**
 * The producing side of a task: sets its result or exception.
 */
public class TaskSource {
    public final Scheduler task = new Scheduler();

    public void setResult(Object result) {
        task.setResult(result);
    }

    public void setException(Exception e) {
        task.setException(e);
    }
}
