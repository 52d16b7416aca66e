package app.core;

/**
 * An object whose state can be copied out to a new instance and back in (a digest's running state).
 */
public interface StateCopyable {
    StateCopyable copy();

    void copyFrom(StateCopyable t);
}
