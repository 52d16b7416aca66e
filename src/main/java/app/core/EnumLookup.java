package app.core;

/**
 * Finds the enum constant that a wire number stands for.
 */
public interface EnumLookup {
    Object enumForNumber(int number);
}
