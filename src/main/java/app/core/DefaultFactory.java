package app.core;

// SKELETON
public class DefaultFactory {
}
