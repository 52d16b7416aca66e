/*
 * Abstract options base that always builds its flag-set parent with zero.
 */
package app.core;

public abstract class BaseOptions extends AbstractFlagSet implements OptionsContract {
    public static final int ZERO = 0;

    protected BaseOptions() {
        super(ZERO);
    }
}
