package app.core;

/**
 * Creates a new record on each call.
 */
public interface ObjectProvider {
    Object createRecord();
}
