package app.core;

// SKELETON
public interface Clock {
}
