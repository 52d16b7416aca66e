/*
 * Stores application icons as PNG blobs in a "bitmaps" table keyed by a "name" column and reads
 * them back as drawables. Icons queued in pendingIcons are handed to an IconFlushTask as one
 * snapshot when the database is closed and getLockCount() is 0.
 */
package app.battery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public final class IconDatabase extends DatabaseHelper2 {

    /**
     * Icons waiting to be written; access is guarded by synchronizing on the map itself.
     */
    public final HashMap pendingIcons = new HashMap();

    public IconDatabase(Context context) {
        super(context, new ReflectionUtils(3));
    }

    public static Context contextOf(IconDatabase database) {
        return database.context;
    }

    @Override
    public final void close() {
        super.close();
        if (getLockCount() == 0)
            flushPendingIcons();
    }

    /**
     * The map is copied and cleared under the lock, so icons added during a flush wait for the
     * next one; an empty snapshot starts no task.
     */
    public final void flushPendingIcons() {
        HashMap copy;
        synchronized (pendingIcons) {
            copy = new HashMap(pendingIcons);
            pendingIcons.clear();
        }
        if (copy.size() != 0) {
            new IconFlushTask(this, copy);
        }
    }

    /**
     * Returns null when no row matches or when the query fails, in which case the error is logged;
     * the cursor is closed in finally in every case.
     */
    public final BitmapDrawable loadIcon(String packageName) {
        Cursor query = null;
        try {
            String table = "bitmaps";
            String[] columnNames = {"icon"};
            String whereClause = "name = ?";
            query = getDB().query(table, columnNames, whereClause, new String[]{packageName}, null, null, null);
            if (query != null && query.moveToFirst()) {
                byte[] blob = query.getBlob(query.getColumnIndex("icon"));
                Bitmap bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                return new BitmapDrawable(context.getResources(), bitmap);
            }
            return null;
        } catch (Exception e) {
            Log.e("3c.ui.utils", "Failed loading package drawable " + packageName, e);
        } finally {
            if (query != null) {
                try {
                    query.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * A BitmapDrawable's own bitmap is used directly; any other drawable is drawn onto a new width
     * x height bitmap. The result is resized, compressed to PNG and written with replace, so a row
     * that conflicts on a unique column is overwritten rather than rejected. Errors are logged and
     * swallowed.
     */
    public final void storeIcon(String packageName, Drawable icon, int width, int height) {
        try {
            Bitmap source;
            if (icon instanceof BitmapDrawable) {
                source = ((BitmapDrawable) icon).getBitmap();
            }
            else {
                source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(source);
                icon.setBounds(0, 0, width, height);
                icon.draw(canvas);
            }
            if (source != null) {
                Bitmap resized = PackageUtils.resizeBitmap(source, width, height);
                if (resized != null) {
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    resized.compress(Bitmap.CompressFormat.PNG, 100, output);
                    byte[] data = output.toByteArray();

                    ContentValues values = new ContentValues();
                    values.put("name", packageName);
                    values.put("icon", data);
                    getDB().replace("bitmaps", null, values);
                    // Only bitmaps this method created are recycled: the resized copy when it
                    // differs from the source, and the source when it was drawn here, because a
                    // BitmapDrawable's bitmap still belongs to that drawable.
                    if (resized != source) {
                        resized.recycle();
                    }
                }
                if (!(icon instanceof BitmapDrawable)) {
                    source.recycle();
                }
            }
        } catch (Exception e) {
            Log.e("3c.ui.utils", "Failed to set icon to DB for " + packageName, e);
        }
    }
}
