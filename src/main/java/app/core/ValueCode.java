package app.core;

/**
 * An enum constant that travels as a numeric code.
 */
public interface ValueCode {
    int getValue();
}
