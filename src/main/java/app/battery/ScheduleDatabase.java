/*
 * Stores backup schedules as text in a single-column schedule table and reads them back, with each
 * row's id carried in the schedule's lastRunTime field.
 */
package app.battery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public class ScheduleDatabase extends DatabaseHelper {
    public ScheduleDatabase(Context context) {
        super(context, new ScheduleDatabaseConfig());
    }

    public void addSchedule(BackupSchedule bs) {
        try {
            ContentValues values = new ContentValues();
            values.put("schedule", bs.toString());

            // lastRunTime holds the row id returned by the insert, which is what getSchedules also
            // loads into it.
            bs.lastRunTime = getDatabase().insert("schedule", null, values);
        } catch (Exception e) {
            // Failures are only logged; the schedule then keeps its previous lastRunTime.
            Log.e("3c.tasker", "Failed to add schedule " + bs, e);
        }
    }

    public ArrayList<BackupSchedule> getSchedules() {
        ArrayList<BackupSchedule> schedules = new ArrayList<>();
        try {
            Cursor cursor = getDatabase().query("schedule", null, null, null, null, null, null);
            if (cursor != null) {
                // Boot schedules are held back and put at index 0 once reading finishes; when
                // several rows are Boot, only the last one read is returned.
                BackupSchedule boot = null;
                if (cursor.moveToFirst()) {
                    do {
                        String schedule = cursor.getString(cursor.getColumnIndex("schedule"));

                        BackupSchedule bs = new BackupSchedule(schedule);
                        bs.lastRunTime = cursor.getLong(cursor.getColumnIndex("id"));

                        if (bs.frequency == BackupSchedule.Frequency.Boot)
                            boot = bs;
                        else
                            schedules.add(bs);
                    } while (cursor.moveToNext());
                }

                cursor.close();

                if (boot != null)
                    schedules.add(0, boot);
            }
        } catch (Exception ignored) {
        }

        return schedules;
    }
}
