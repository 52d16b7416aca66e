package app.battery;

// SKELETON
public class AppContext {
    public Object isFinishing() {
        return null;
    }
}
