package app.core;

/**
 * Turns one value into another.
 */
public interface Converter {
    Object apply(Object input);
}
