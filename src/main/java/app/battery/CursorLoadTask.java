/*
 * Background task that runs a CursorLoader off the UI thread. In onPostExecute it passes the first
 * row's _data column to an OnPathListener.
 */
package app.battery;

import android.database.Cursor;

import androidx.loader.content.CursorLoader;

import ccc71.at.activities.device.at_device_watch;

public final class CursorLoadTask extends BackgroundTask {
    public Cursor cursor;
    public final CursorLoader loader;
    public final at_device_watch.OnPathListener listener;

    public CursorLoadTask(CursorLoader loader, at_device_watch.OnPathListener listener) {
        super(10);
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public Object doInBackground(Object... contexts) {
        this.cursor = loader.loadInBackground();
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        if (cursor != null) {
            if (cursor.moveToFirst() && listener != null) {
                listener.onPath(cursor.getString(cursor.getColumnIndex("_data")));
            }
            // The cursor is closed whether or not it had rows and whether or not a listener was
            // given.
            this.cursor.close();
        }
    }
}
