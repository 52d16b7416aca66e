/*
 * Abstract extension of Constants that adds one constant, NONE, equal to zero.
 */
package app.core;

public abstract class ConstantsBase extends Constants {
    public static final int NONE = 0x0;
}
