package app.core;

/**
 * Makes (or hands out) the instance it stands for.
 */
public interface InstanceFactory extends Provider4 {
    Object get();
}
