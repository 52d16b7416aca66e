/*
 * Opens an SQLite database whose name, version, creation and upgrade steps come from a
 * DatabaseSchema, and logs and rethrows any failure so the open fails.
 */
package app.battery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.core.ErrorReporter;

public class SchemaDatabaseHelper extends SQLiteOpenHelper {
    public DatabaseSchema schema;

    public SchemaDatabaseHelper(Context context, DatabaseSchema databaseSchema) {
        // The application context is passed so the helper keeps no reference to a shorter-lived
        // caller context.
        super(context.getApplicationContext(), databaseSchema.getName(), null, databaseSchema.getVersion());
        this.schema = databaseSchema;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        try {
            // Creation is delegated to the schema's onOpen. Exceptions here are logged and
            // rethrown, so the open fails and the version is not recorded.
            this.schema.onOpen(db);
        } catch (Exception e) {
            Log.e("3c.db", "Failed to create database", e);
            throw e;
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("3c.db", "Upgrading database '" + getDatabaseName() + "' from version " + oldVersion + " to " + newVersion);
        try {
            this.schema.onUpgrade(db, oldVersion, newVersion);
        } catch (Exception e) {
            Log.e("3c.db", "Error upgrading database from version " + oldVersion + " to " + newVersion, e);
            // The error is reported before it is rethrown. SQLiteOpenHelper runs upgrades in a
            // transaction, so the rethrow rolls it back and the old version stays recorded.
            ErrorReporter.report(e, true);
            throw e;
        }
        Log.w("3c.db", "Done upgrading database '" + getDatabaseName() + "' from version " + oldVersion + " to " + newVersion);
    }

    /**
     * This empty override replaces the default, which throws on downgrade; here a newer file is
     * opened as is and its version is lowered to newVersion.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
