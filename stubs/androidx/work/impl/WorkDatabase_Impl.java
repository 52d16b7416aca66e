package androidx.work.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.database.sqlite.SQLiteDatabase;

import app.core.StatementBuilder;

/**
 * Stand-in for WorkManager's generated Room database (the library is not on Maven Central): the
 * queries and transactions the app's copied WorkManager code runs, on a plain SQLite database.
 */
public class WorkDatabase_Impl {
    public final SQLiteDatabase db;

    public WorkDatabase_Impl(SQLiteDatabase db) {
        this.db = db;
    }

    /** Queries must not run inside a suspending transaction; there are none here. */
    public void assertNotSuspendingTransaction() {
        if (db.inTransaction() && Thread.holdsLock(this)) {
            throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
        }
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public SQLiteStatement compileStatement(String sql) {
        return db.compileStatement(sql);
    }

    public Cursor query(StatementBuilder statement, Object cancellationSignal) {
        return db.rawQuery(statement.sql, statement.args);
    }
}
