package app.core;

// SKELETON
public class SubsResultCallback {
    public void onResult(boolean p0) {
    }
}
