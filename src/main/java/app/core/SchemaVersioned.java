package app.core;

/**
 * Looks up the enum value that a stored number stands for.
 */
public interface SchemaVersioned {
    Object forNumber(int number);
}
