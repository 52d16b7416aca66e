package app.core;

/**
 * Marks the providers of shared instances.
 */
public interface InstanceSource {
}
