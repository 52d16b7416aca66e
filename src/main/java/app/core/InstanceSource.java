package app.core;

// SKELETON
public interface InstanceSource {
}
