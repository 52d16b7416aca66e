/*
 * Unchecked Android runtime exception that only passes its message string to the superclass.
 */
package app.core;

import android.util.AndroidRuntimeException;

public final class AndroidRuntimeWrapperException extends AndroidRuntimeException {

    public AndroidRuntimeWrapperException(String message) {
        super(message);
    }
}
