package app.core;

/**
 * The flow a suspended collection reads from.
 */
public interface ValueSource {
}
