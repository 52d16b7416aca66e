package app.core;

/**
 * Reading or writing a field by reflection failed.
 */
public final class FieldAccessException extends RuntimeException {
    public FieldAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
