/*
 * Unchecked exception around a cause; getCause narrows the cause to Exception, throwing
 * NullPointerException if there is none and ClassCastException if it is not an Exception.
 */
package app.core;

import java.util.Objects;

public final class WrappedException extends RuntimeException {
    @Override
    public final synchronized Exception getCause() {
        Throwable cause = super.getCause();
        Objects.requireNonNull(cause);
        return (Exception)cause;
    }

    public WrappedException(String s, Throwable cause) {
        super(s, cause);
    }
}
