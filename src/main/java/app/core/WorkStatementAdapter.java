package app.core;

import androidx.work.impl.WorkDatabase_Impl;

/**
 * A statement of the work database bound to its database; kind picks which statement.
 */
public final class WorkStatementAdapter {
    public final WorkDatabase_Impl database;
    public final int kind;

    public WorkStatementAdapter(WorkDatabase_Impl database, int kind) {
        this.database = database;
        this.kind = kind;
    }
}
