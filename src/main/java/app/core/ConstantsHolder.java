/*
 * Holds a DEFAULT constant of zero, set in its static initializer.
 */
package app.core;

public abstract class ConstantsHolder {
    public static final int DEFAULT;

    static {
        DEFAULT = 0;
        ConstantsHolder.class.getClassLoader();
    }
}
