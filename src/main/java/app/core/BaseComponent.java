/*
 * Abstract AbstractFlagSet subclass, constructed with DEFAULT_VALUE zero, that implements
 * RemoteService2.
 */
package app.core;

// Base class for components.
public abstract class BaseComponent extends AbstractFlagSet
        implements RemoteService2 {

    protected BaseComponent() {
        super(DEFAULT_VALUE);
    }

    public static final int DEFAULT_VALUE = 0;
}
