/*
 * Adapts a `DatabaseSchema` to `SQLiteOpenHelper`, taking the name and version from the schema and
 * forwarding create, open and upgrade to it. It uses the application context, so the helper holds
 * no activity.
 */
package app.battery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DatabaseHelper3 extends SQLiteOpenHelper {
	public final DatabaseSchema schema;

	public DatabaseHelper3(Context context, DatabaseSchema schema) {
		super(context.getApplicationContext(), schema.getName(), null, schema.getVersion());
		this.schema = schema;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		try {
			// Errors are logged and rethrown, so the open fails and the version is not
			// recorded.
			schema.onCreate(db);
		} catch (Exception e) {
			Log.e("3c.db", "Failed to create database", e);
			// Wrapping in a `RuntimeException` lets checked errors leave `onCreate`, whose
			// signature declares none.
			throw new RuntimeException(e);
		}
	}

	@Override
	public final void onOpen(SQLiteDatabase db) {
		// Runs on every open, after any create or upgrade step.
		schema.onOpen(db);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("3c.db", "Upgrading database '" + getDatabaseName() + "' from version " + oldVersion + " to " + newVersion);
		try {
			schema.onUpgrade(db, oldVersion, newVersion);
		} catch (Exception e) {
			Log.e("3c.db", StringUtils.join("Error upgrading database from version ", oldVersion, " to ", newVersion), e);
			HistoryConsumer.logException(true, e);
			// Rethrowing makes the open fail inside the helper's transaction, so the old version
			// stays recorded and the upgrade runs again on the next open.
			throw e;
		}
		Log.w("3c.db", "Done upgrading database '" + getDatabaseName() + "' from version " + oldVersion + " to " + newVersion);
	}

	/**
	 * An empty body replaces `SQLiteOpenHelper`'s default, which throws on a downgrade, so a
	 * database with a newer version still opens unchanged.
	 */
	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// downgrades are ignored
	}
}
