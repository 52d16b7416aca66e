/*
 * Hands out a compiled statement for the SQL from b(): the cached statement while flag a shows it
 * free, otherwise a freshly compiled one. release clears the flag only when given the cached
 * statement.
 */
package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedSQLiteStatement {
    public final SqlDatabase b;
    public final AtomicBoolean a = new AtomicBoolean(false);
    public volatile SqlStatement c_3;

    public SharedSQLiteStatement(SqlDatabase database) {
        this.b = database;
    }

    public final SqlStatement acquire() {
        // Compiling must happen off the main thread, so this check runs before any statement is
        // handed out.
        this.b.assertNotMainThread();
        if (this.a.compareAndSet(false, true)) {
            if (this.c_3 == null) {
                String sql = b();
                this.c_3 = this.b.compileStatement(sql);
            }
            return this.c_3;
        }
        String sql2 = b();
        return this.b.compileStatement(sql2);
    }

    public abstract String b();

    public final void release(SqlStatement statement) {
        if (statement == this.c_3) {
            this.a.set(false);
        }
    }
}
