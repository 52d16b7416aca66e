/*
 * Cancels a batch of work ids read from the work-spec DAO inside one database transaction,
 * choosing the batch by mode. Mode 0 cancels unfinished ids and then reschedules through
 * WorkScheduling; any other mode cancels pending ids without rescheduling.
 */
package app.core;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;

public final class WorkDbTask extends CancelWorkTask {
    public final int mode;
    public final WorkRuntime context;

    public WorkDbTask(WorkRuntime runtime, int mode) {
        super();
        this.mode = mode;
        this.context = runtime;
    }

    @Override // app.core.CancelWorkTask
    public final void runInternal() {
        // i is shared by both branches, but each starts from 0 since only one branch runs.
        int i = 0;
        switch (this.mode) {
            case 0:
                WorkRuntime runtime = this.context;
                WorkDatabase workDatabase = runtime.database;
                // All cancellations commit together: endTransaction in finally rolls them back if
                // a cancel throws before setTransactionSuccessful.
                workDatabase.beginTransaction();
                try {
                    ArrayList unfinishedIds = ((PowerProfile) workDatabase.workSpecDao()).getUnfinishedWorkIds();
                    int size = unfinishedIds.size();
                    while (i < size) {
                        Object obj = unfinishedIds.get(i);
                        i++;
                        CancelWorkTask.cancel(runtime, (String) obj);
                    }
                    workDatabase.setTransactionSuccessful();
                } finally {
                    workDatabase.endTransaction();
                }
                // Scheduling runs after the transaction ends, so it sees the committed state.
                WorkScheduling.schedule(runtime.configuration, runtime.database, runtime.schedulers);
                return;
            default:
                WorkRuntime runtime2 = this.context;
                WorkDatabase workDatabase2 = runtime2.database;
                workDatabase2.beginTransaction();
                try {
                    ArrayList pendingIds = ((PowerProfile) workDatabase2.workSpecDao()).getPendingWorkIds();
                    int size2 = pendingIds.size();
                    while (i < size2) {
                        Object obj2 = pendingIds.get(i);
                        i++;
                        CancelWorkTask.cancel(runtime2, (String) obj2);
                    }
                    workDatabase2.setTransactionSuccessful();
                    // The finally block still ends the transaction after this return.
                    return;
                } finally {
                    workDatabase2.endTransaction();
                }
        }
    }
}
