/*
 * Gathers throw helpers for parsing and checking, plus a preference change listener that validates
 * new values by kind. As a listener, kind 0 accepts only a string that Float.parseFloat can read;
 * any other kind accepts every value.
 */
package app.core;

import android.util.Log;

import androidx.preference.Preference;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Throw helpers for parsing and checking: each raises the error its name tells. As a change
 * listener it checks a typed value: 0 takes only a number (the temperature multiplier).
 */
public class Errors implements Preference.OnPreferenceChangeListener {
    public final int kind;

    public Errors(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (kind == 0) {
            try {
                // A non-numeric string such as "1.2x", or a null value, makes parseFloat throw, so
                // the change is refused; "1.5" passes.
                Float.parseFloat((String) newValue);
            } catch (NumberFormatException | NullPointerException e) {
                return false;
            }
        }
        return true;
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void nullPointer(String message) {
        throw new NullPointerException(message);
    }

    public static void reportNull(String message) {
        throw new NullPointerException(message);
    }

    public static void throwNullElement(String message) {
        throw new NullPointerException(message);
    }

    public static void invalidProtocolBuffer(String message) {
        // The IOException is wrapped in UncheckedIOException so callers need not declare it;
        // getCause() returns it.
        throw new UncheckedIOException(new IOException(message));
    }

    public static void throwInvalidProtocol(String message) {
        invalidProtocolBuffer(message);
    }

    /**
     * Throws through invalidProtocolBuffer with a fixed message.
     */
    public static void invalidWireType() {
        invalidProtocolBuffer("Protocol message tag had invalid wire type.");
    }

    public static void throwIoException(String message) {
        throw new UncheckedIOException(new IOException(message));
    }

    public static void throwMessage(String message) {
        throw new IllegalArgumentException(message);
    }

    /** prefix followed by the unknown value, e.g. "Unknown signature algorithm 0x" + "201". */
    public static void throwUnknown(String value, String prefix) {
        throw new IllegalArgumentException(prefix + value);
    }

    public static void unsupported(Object value, String prefix) {
        throw new IllegalArgumentException(prefix + value);
    }

    public static void throwWithCount(int count, String prefix) {
        // The count follows the prefix, so ("Too many items: ", 5) gives "Too many items: 5".
        throw new IllegalArgumentException(prefix + count);
    }

    public static void throwWrapped(String message, Throwable cause) {
        // The cause is kept, so the stack trace shows it beneath this exception.
        throw new IllegalStateException(message, cause);
    }

    public static void log(String message) {
        // Logs at error level under the library tag without throwing.
        Log.e("3c.lib", message);
    }
}
