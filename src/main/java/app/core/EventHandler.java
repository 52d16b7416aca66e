package app.core;

// SKELETON
public class EventHandler {
    public void handle(Object p0) {
    }
}
