package app.core;

/**
 * Gives the layout of the messages it supports.
 */
public interface RawInfoFactory {
    boolean isSupported(Class c);

    RawInfo createRawInfo(Class c);
}
