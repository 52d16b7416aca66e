/*
 * Gets the Throwable held by a Failure result, and returns null for any other object, including
 * null.
 */
package app.core;

import java.io.Serializable;

public abstract class ResultUtil implements Serializable {
    public static final Throwable getFailure(Object obj) {
        return obj instanceof Failure ? ((Failure) obj).failure : null;
    }
}
