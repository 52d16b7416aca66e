package app.battery;

// SKELETON
public class MarkerEditListener {
    public void await() {
    }
}
