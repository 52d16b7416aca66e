/*
 * Abstract base that builds its flag set with 0 and adds RemoteService.
 */
package app.core;

public abstract class AbstractBatteryCallback extends AbstractFlagSet implements RemoteService {
    public static final int DEFAULT_MODE = 0;

    protected AbstractBatteryCallback() {
        super(0);
    }

}
