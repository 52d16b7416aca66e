/*
 * Checked exception that carries only a message string.
 */
package app.core;

public final class CryptoParseException extends Exception {
    public CryptoParseException(final String cause) {
        super(cause);
    }
}
