/*
 * Writes one SystemIdInfo row per insert call through the statement the WorkStatement base lends
 * out: acquire, bind, execute, release.
 */
package app.core;

import androidx.work.impl.WorkDatabase_Impl;

/**
 * Inserts rows of the work database, replacing a row with the same key. Kind 2 inserts system ids.
 */
public final class EntityInserter extends WorkStatement {
    public EntityInserter(WorkDatabase_Impl database, int kind) {
        super(database, kind);
    }

    @Override
    public String sql() {
        return "INSERT OR REPLACE INTO `SystemIdInfo` (`work_spec_id`,`system_id`) VALUES (?,?)";
    }

    public void insert(SystemIdRecord record) {
        SqlStatement statement = acquire();
        try {
            SqlProgram program = (SqlProgram) statement;
            // A null work spec id is bound as SQL NULL; parameters are numbered from 1.
            if (record.workSpecId == null) {
                program.bindNull(1);
            } else {
                program.bindString(1, record.workSpecId);
            }
            program.bindLong(2, record.systemId);
            ((SqlUpdateStatement) statement).executeUpdateDelete();
        } finally {
            // Released in finally, so the statement goes back even when binding or executing
            // throws.
            release(statement);
        }
    }
}
