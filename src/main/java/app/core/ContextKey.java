package app.core;

// SKELETON
public interface ContextKey {
    ContextKey getKey();
}
