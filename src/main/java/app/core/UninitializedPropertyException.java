package app.core;

/**
 * Thrown when a late-initialized property is read before it was set.
 */
public final class UninitializedPropertyException extends RuntimeException {
    /**
     * The int is the shrinker's constructor marker and carries nothing.
     */
    public UninitializedPropertyException(String message, int marker) {
        super(message);
    }
}
