package app.core;

/**
 * Gives the factory of a component.
 */
public interface ComponentSupplier {
    Object provideFactory();
}
