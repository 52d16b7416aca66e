package app.core;

/**
 * A compiled SQL statement.
 */
public interface SqlStatement {
}
