package app.core;

/**
 * Makes a new instance of its own kind.
 */
public interface Prototype {
    Prototype newInstance();
}
