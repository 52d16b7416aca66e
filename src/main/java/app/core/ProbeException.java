/*
 * Checked exception with no message; the int constructor ignores its argument.
 */
package app.core;

public final class ProbeException extends Exception {

    public ProbeException() {
    }

    public ProbeException(int value) {
        super();
    }
}
