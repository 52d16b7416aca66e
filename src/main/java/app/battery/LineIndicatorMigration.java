/*
 * On its own thread, copies every line indicator from the given SQLiteDatabase into the app's
 * default line database. runTask reads all indicators through a LineDatabase that wraps the passed
 * database, adds each one to a second LineDatabase, then closes that destination and logs the
 * count before and after.
 */
package app.battery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class LineIndicatorMigration extends SelfStartingThread {
    public final Context context;
    public final SQLiteDatabase database;

    public LineIndicatorMigration(int priority, Context context2, SQLiteDatabase database2) {
        super(priority);
        this.context = context2;
        this.database = database2;
    }

    @Override
    public void runTask() {
        LineDatabase db = new LineDatabase(this.context);
        LineDatabase db2 = new LineDatabase(this.context, this.database);
        LineConfig[] indicators = db2.getIndicators();
        Log.w("3c.app.bm", "Migrating " + indicators.length + " line indicators!");
        for (LineConfig indicator : indicators) {
            db.addIndicator(indicator);
        }
        db.close();
        Log.w("3c.app.bm", "Migrated " + indicators.length + " line indicators!");
    }
}
