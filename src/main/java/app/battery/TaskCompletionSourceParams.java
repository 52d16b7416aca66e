package app.battery;

// SKELETON
public class TaskCompletionSourceParams {
    public Object lock;
    public Object complete;
    public boolean isSuccessful() {
        return false;
    }
    public Object getException() {
        return null;
    }
    public Object getResult() {
        return null;
    }
    public Object listeners;
    public void waitForCompletion() {
    }
    public Object result;
}
