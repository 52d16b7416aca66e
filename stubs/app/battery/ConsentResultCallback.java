package app.battery;

// SKELETON
public class ConsentResultCallback {
    public void onResult(Object p0, boolean p1) {
    }
    public void onResult(Object p0, boolean p1) {
    }
}
