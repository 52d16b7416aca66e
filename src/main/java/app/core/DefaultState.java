package app.core;

// SKELETON
public class DefaultState {
}
