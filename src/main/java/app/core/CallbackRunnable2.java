package app.core;

public abstract class CallbackRunnable2 implements Runnable {
    public final TaskCallback callback;

    public CallbackRunnable2() {
        this.callback = null;
    }

    public CallbackRunnable2(TaskCallback callback) {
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
