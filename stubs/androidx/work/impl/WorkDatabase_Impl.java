package androidx.work.impl;

import android.database.Cursor;

// SKELETON
public class WorkDatabase_Impl {
    public void assertNotSuspendingTransaction() {
    }
    public void beginTransaction() {
    }
    public void setTransactionSuccessful() {
    }
    public void endTransaction() {
    }
    public Cursor query(StatementBuilder p0, Object p1) {
        return null;
    }
}
