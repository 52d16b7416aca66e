package app.core;

// SKELETON
public class CronetCall {
    public Object execute() {
        return null;
    }
}
