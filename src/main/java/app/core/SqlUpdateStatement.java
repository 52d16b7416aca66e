package app.core;

import android.database.sqlite.SQLiteStatement;

/**
 * A compiled statement that changes rows, over a platform SQLite statement: arguments are bound
 * by position (1-based) and executeUpdateDelete tells how many rows changed.
 */
public final class SqlUpdateStatement implements SqlStatement, SqlProgram {
    private final SQLiteStatement statement;

    public SqlUpdateStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public void bindNull(int index) {
        statement.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }
}
