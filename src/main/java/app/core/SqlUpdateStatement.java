package app.core;

/**
 * A compiled statement that changes rows; executeUpdateDelete tells how many.
 */
public interface SqlUpdateStatement extends SqlStatement {
    int executeUpdateDelete();
}
