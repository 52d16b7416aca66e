package app.core;

/**
 * A step that turns an input (a database, a query's cursor, ...) into a result.
 */
public interface ResultFunction {
    Object apply(Object input);
}
