package app.core;

import androidx.work.impl.WorkDatabase_Impl;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A statement of the work database compiled once and shared: acquire hands out the shared one
 * when it is free, else a fresh one; release frees the shared one again. kind picks the SQL:
 * 0 removes a work spec's system id, 1 deletes a work spec's progress, 2 deletes all progress.
 */
public class WorkStatement {
    public final WorkDatabase_Impl database;
    public final int kind;
    private final AtomicBoolean inUse = new AtomicBoolean(false);
    private volatile SqlStatement shared;

    public WorkStatement(WorkDatabase_Impl database, int kind) {
        this.database = database;
        this.kind = kind;
    }

    public String sql() {
        switch (kind) {
            case 0:
                return "DELETE FROM SystemIdInfo where work_spec_id=?";
            case 1:
                return "DELETE from WorkProgress where work_spec_id=?";
            default:
                return "DELETE FROM WorkProgress";
        }
    }

    public final SqlStatement acquire() {
        if (inUse.compareAndSet(false, true)) {
            if (shared == null) {
                shared = new SqlUpdateStatement(database.compileStatement(sql()));
            }
            return shared;
        }
        return new SqlUpdateStatement(database.compileStatement(sql()));
    }

    public final void release(SqlStatement statement) {
        if (statement == shared) {
            inUse.set(false);
        }
    }
}
