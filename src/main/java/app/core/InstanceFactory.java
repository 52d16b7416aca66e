package app.core;

/**
 * Makes (or hands out) the instance it stands for.
 */
public interface InstanceFactory {
    Object get();
}
