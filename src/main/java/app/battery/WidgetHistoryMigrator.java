/*
 * As a WorkerTask, copies widget graph history out of per-widget tables in the given SQLite
 * database into a WidgetHistoryStore opened from the context alone. runTask lists each table
 * matching WIDGET_GFX_% and derives an id and an optional profile from its name. It reads that
 * table's history through a store bound to the source database, writes every entry to the target,
 * and commits once after all tables are copied. The source tables are only read here.
 */
package app.battery;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public final class WidgetHistoryMigrator extends WorkerTask {
   public final SQLiteDatabase database;
   public final Context context;

   public WidgetHistoryMigrator(int priority, final SQLiteDatabase database, final Context context) {
      super(priority);
      this.database = database;
      this.context = context;
   }

   @Override
   public void runTask() {
      // The cursor is walked with moveToFirst/moveToNext; nothing is copied when no table matches.
      Cursor tableCursor = this.database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name like 'WIDGET_GFX_%'", null);
      if (tableCursor != null) {
         if (tableCursor.moveToFirst()) {
            WidgetHistoryStore source = new WidgetHistoryStore(context, database);
            WidgetHistoryStore target = new WidgetHistoryStore(context);
            while (!tableCursor.isAfterLast()) {
               // "WIDGET_GFX_12_work" gives id 12 and profile "work", "WIDGET_GFX_12" gives id 12
               // and a null profile, and an id that does not parse becomes -1.
               String tableName = tableCursor.getString(0).replace("WIDGET_GFX_", "");
               String[] parts = tableName.split("_", 2);
               String profile;
               int id;
               // Splitting stops at the first underscore, so a profile name may itself contain
               // underscores.
               if (parts.length == 2) {
                  id = ParseUtils.parseIntOrDefault(parts[0], -1);
                  profile = parts[1];
               } else {
                  id = ParseUtils.parseIntOrDefault(tableName, -1);
                  profile = null;
               }

               // Each (id, profile) pair is read in full into memory before it is copied.
               ArrayList<HistoryEntry> history = source.readHistory(id, profile);
               Log.w("battery.app.bm", "Migrating history for " + id + '/' + profile + " with " + history.size() + " elements");

               for (final HistoryEntry entry : history) {
                  target.writeEntry(id, profile, entry.time, entry.value, entry.state);
               }

               Log.w("battery.app.bm", "End migrating history for " + id + '/' + profile);
               tableCursor.moveToNext();
            }

            // A single commit covers the entries from every table; it is skipped entirely when no
            // table matched.
            target.commit();
         }

         // The cursor is closed whether or not any rows were found.
         tableCursor.close();
      }

   }
}
