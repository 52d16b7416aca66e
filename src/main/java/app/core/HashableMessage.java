package app.core;

/**
 * A message whose hash code is computed by its schema.
 */
public interface HashableMessage {
}
