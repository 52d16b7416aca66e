package app.core;

// SKELETON
public interface Invoker {
}
