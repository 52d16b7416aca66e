package app.core;

// SKELETON
public class FailureListener {
    public void onFailure(Object p0) {
    }
}
