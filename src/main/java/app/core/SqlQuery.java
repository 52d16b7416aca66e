package app.core;

/**
 * A query that binds its arguments to a compiled SQL program.
 */
public interface SqlQuery {
    void accept(SqlProgram program);
}
