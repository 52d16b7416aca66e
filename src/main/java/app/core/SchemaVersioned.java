package app.core;

/**
 * A database definition as its helper opens it: the file name and the schema version, and the
 * lookup of a stored number to its enum value.
 */
public interface SchemaVersioned {
    int getVersion();

    String getName();

    Object forNumber(int number);
}
