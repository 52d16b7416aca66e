package app.core;

// SKELETON
public class ModuleController {
    public void publish(Object p0) {
    }
}
