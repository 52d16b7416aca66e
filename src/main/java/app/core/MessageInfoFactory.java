package app.core;

/**
 * Gives the layout of the lite messages it supports.
 */
public interface MessageInfoFactory {
    boolean isSupported(Class c);

    RawMessageInfo createMessageInfo(Class c);
}
