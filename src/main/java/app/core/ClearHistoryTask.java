/*
 * Background task that resets battery data according to mode and then reports on the UI. Mode 0
 * recreates the battery_history and cycles tables and empties the cached history list. Mode 1
 * records a sample from the current battery readings. Any other mode recreates only cycles and
 * inserts a marker row. After the work, onPostExecute shows a toast for that mode and tells
 * fragments to reload.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;

import ccc71.at.activities.battery.at_batt_tabs;
import ccc71.bmw.R;

import java.util.ArrayList;

import lib3c.db.SearchHistoryDatabase;

public final class ClearHistoryTask extends AsyncTaskBase {
   public final int mode;
   public final at_batt_tabs activity;

   public ClearHistoryTask(at_batt_tabs activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final Object doInBackground(Object[] array) {
      // Dropping and recreating a table empties it and keeps its schema. The create statements
      // must stay in step with the column list the stores read.
      switch (this.mode) {
         case 0: {
            at_batt_tabs activity0 = this.activity;
            SearchHistoryDatabase db = new BatteryHistoryStore(activity0);
            db.getDatabase().execSQL("DROP TABLE battery_history;");
            db.getDatabase().execSQL("create table battery_history (timestamp long primary key, percent integer, voltage integer, temperature integer, current integer, plugged integer, screen integer, percent2 integer, current2 integer, restart integer);");
            // Clears the in-memory copy under the loaders lock so it matches the emptied table. A
            // null list means nothing is cached.
            synchronized(BatteryHistoryStore.loaders) {
               ArrayList samples = BatteryHistoryStore.cachedHistory;
               if (samples != null) {
                  samples.clear();
               }
            }

            // The history store is closed before a second BatteryDb helper is opened on the cycles
            // table.
            db.closeDatabase();
            SearchHistoryDatabase db2 = new BatteryDb(activity0, 2);
            db2.getDatabase().execSQL("DROP TABLE cycles;");
            db2.getDatabase().execSQL("create table cycles (id integer primary key autoincrement, mAh integer, start integer, 'end' integer, mAh2 integer, start2 integer, end2 integer, ts long, error int, error_type int, type int default 0, ts_start long default 0);");
            db2.closeDatabase();
            return null;
         }
         case 1: {
            at_batt_tabs activity = this.activity;
            BatteryInfo info = BatteryInfo.getBatteryInfo(activity.getApplicationContext());
            // Passes the current charge counter and voltage, with a null second argument.
            ListHelper.touchSample(activity, null, info.chargeCounter, info.voltage);
            return null;
         }
         default: {
            // The helper is opened on the application context rather than the activity itself.
            SearchHistoryDatabase db3 = new BatteryDb(this.activity.getApplicationContext(), 2);
            db3.getDatabase().execSQL("DROP TABLE cycles;");
            db3.getDatabase().execSQL("create table cycles (id integer primary key autoincrement, mAh integer, start integer, 'end' integer, mAh2 integer, start2 integer, end2 integer, ts long, error int, error_type int, type int default 0, ts_start long default 0);");
            // a row of type 1, not listed, marks where the next count of cycles starts
            ContentValues cleared = new ContentValues();
            cleared.put("ts", System.currentTimeMillis());
            cleared.put("type", 1);
            db3.getDatabase().insert("cycles", null, cleared);
            db3.closeDatabase();
            return null;
         }
      }
   }

   @Override
   public final void onPostExecute(Object result) {
      // Runs after doInBackground, which returns null in every mode, so result is only cast and
      // ignored. Each mode shows its own message and calls notifyDataChanged; mode 0 calls it
      // before the toast, the others after.
      switch (this.mode) {
         case 0: {
            Void unused = (Void)result;
            at_batt_tabs activity0 = this.activity;
            BaseFragment.notifyDataChanged();
            ToastUtils.show(activity0, R.string.text_history_cleared);
            return;
         }
         case 1: {
            Void unused = (Void)result;
            at_batt_tabs activity1 = this.activity;
            ToastUtils.show(activity1, R.string.text_estimates_cleared);
            BaseFragment.notifyDataChanged();
            return;
         }
         default: {
            Void unused = (Void)result;
            at_batt_tabs activity = this.activity;
            ToastUtils.show(activity, R.string.text_calibration_cleared);
            BaseFragment.notifyDataChanged();
         }
      }
   }
}
