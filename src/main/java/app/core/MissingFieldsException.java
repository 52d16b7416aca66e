/*
 * Unchecked exception with a fixed message, which the no-argument constructor supplies in full.
 */
package app.core;

public final class MissingFieldsException extends RuntimeException {

    public MissingFieldsException() {
        super("Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
    }

}
