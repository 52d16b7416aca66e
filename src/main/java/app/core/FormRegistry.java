package app.core;

// SKELETON
public class FormRegistry {
    public AtomicReference reference;
}
