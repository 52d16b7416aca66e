package app.core;

// SKELETON
public interface SqlQuery {
    void accept(SqlProgram program);
}
