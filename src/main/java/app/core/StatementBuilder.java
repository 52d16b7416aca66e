package app.core;

/**
 * A query with positional arguments (1-based), bound before it runs.
 */
public final class StatementBuilder {
    public final String sql;
    public final String[] args;

    private StatementBuilder(int argCount, String sql) {
        this.sql = sql;
        this.args = new String[argCount];
    }

    public static StatementBuilder acquire(int argCount, String sql) {
        return new StatementBuilder(argCount, sql);
    }

    public void bindNull(int index) {
        args[index - 1] = null;
    }

    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    /** Clears the arguments once the query is done. */
    public void release() {
        for (int i = 0; i < args.length; i++) {
            args[i] = null;
        }
    }
}
