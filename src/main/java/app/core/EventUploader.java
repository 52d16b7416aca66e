package app.core;

/**
 * Sends stored events to their backend.
 */
public interface EventUploader {
}
