/*
 * Abstract base that passes 0 to AbstractFlagSet's constructor and publishes the same 0 as
 * DEFAULT_FLAGS.
 */
package app.core;

public abstract class AbstractSharedOptions extends AbstractFlagSet implements FlagHolder {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    protected AbstractSharedOptions() {
        super(0);
    }
}
