package app.core;

// SKELETON
public class FutureFailureAccess {
    public Throwable fastPathFailure() {
        return null;
    }
}
