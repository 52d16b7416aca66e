package app.core;

// SKELETON
public class UndispatchedTask {
    public ContextElement taskContext;
}
