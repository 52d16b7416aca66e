package app.core;

/**
 * Turns an event object into its payload bytes.
 */
public interface PayloadTransformer {
}
