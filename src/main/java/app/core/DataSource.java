package app.core;

/**
 * Work run inside a database transaction; returns its result.
 */
public interface DataSource {
    Object execute();
}
