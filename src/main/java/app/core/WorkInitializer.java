package app.core;

/**
 * Makes sure the stored events get scheduled at start; get() gives the initializer to use.
 */
public interface WorkInitializer extends InstanceFactory {
}
