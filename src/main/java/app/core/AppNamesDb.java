/*
 * Caches application labels and icons for the app lists in a local SQLite database, with in-memory
 * maps in front of it. getIcon looks in the per-instance iconCache, then the icons table, then
 * renders the icon from the installed package or from its APK file, storing each new render in the
 * table as a 128x128 PNG. getLabel reads a name map shared by all instances, filled from the names
 * table by loadNames, and on a miss asks the PackageManager and records the answer in both the map
 * and the table. The shared maps are guarded by lock and dropped by close() when refCount falls
 * from one to zero.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.battery.AppUtils;

import lib3c.db.SearchHistoryDatabase;
import lib3c.lib3c_root;

public class AppNamesDb extends SearchHistoryDatabase {
    /**
     * Per-instance icon map keyed by package name; a value can be null after a failed lookup.
     */
    public final HashMap<Object, BitmapDrawable> iconCache;

    public AppNamesDb(Context context) {
        super(context, NameCache.SOURCE);
        iconCache = new HashMap<>();
        new ArrayList<>();
    }

    // Names cache shared by all instances, freed once the reference count drops back to zero
    // and loaded again from the DB when needed.
    public static HashMap<String, String> nameCache = null;
    public static HashMap<String, Object> objectCache = null;
    /**
     * Guards the shared maps and refCount; loadNames and close() both hold it.
     */
    public static final Object lock = new Object();
    /**
     * Only close() touches this count in this class. It decrements only while the count is
     * positive, so extra calls never drive it below zero.
     */
    public static Integer refCount = 0;

    @Override
    public void close() {
        // The database is closed first and the shared maps are handled afterwards under the lock;
        // with the count already at zero nothing further happens.
        super.close();
        synchronized (lock) {
            if (refCount > 0) {
                refCount--;
                // Only the call that takes the count from one to zero drops the maps, so the next
                // loadNames reads the names table again.
                if (refCount == 0) {
                    if (nameCache != null) {
                        nameCache.clear();
                        nameCache = null;
                    }
                    if (objectCache != null) {
                        objectCache.clear();
                        objectCache = null;
                    }
                }
            }
        }
    }


    /**
     * Returns the stored icon for the package, or null when no row matches or any step throws; the
     * cursor is closed in every case.
     */
    public final BitmapDrawable loadIconFromDb(String packagename) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            String sql = "package = ?";
            cursor = db.query("icons", new String[]{ "icon" }, sql, new String[]{ packagename }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("icon");
                byte[] data = cursor.getBlob(index);
                // decodeByteArray gives null for bytes it cannot decode, and the drawable then
                // holds no bitmap.
                Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                return new BitmapDrawable(context.getResources(), bm);
            }
            return null;
        }
        catch (Exception e) {
            Log.e("3c.apps", "Failed loading package drawable " + packagename, e);
            return null;
        }
        finally {
            if (cursor != null)
                try { cursor.close(); } catch (Exception e) {}
        }
    }

    /**
     * Renders the app's icon at 128x128 and stores it in the icons table before returning it; any
     * Throwable, errors included, is logged and gives null after a garbage collection is
     * requested.
     */
    public final BitmapDrawable createIconFromApk(ApplicationInfo appInfo) {
        try {
            Drawable drawable = context.getPackageManager().getApplicationIcon(appInfo);
            BitmapDrawable bmp_drawable;
            // A state list is reduced to the drawable of its current state, which may itself be a
            // bitmap.
            if (drawable instanceof StateListDrawable)
                drawable = ((StateListDrawable) drawable).getCurrent();
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                bmp_drawable = AppUtils.scaleDrawable(bd, 128, 128);
            }
            else {
                // Any other drawable is given the full 128x128 bounds and drawn into a new bitmap.
                Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888); // Create a new 128x128 image
                Canvas canvas = new Canvas(bitmap); // Create a canvas to draw on the new image
                drawable.setBounds(0, 0, 128, 128);
                drawable.draw(canvas); // Render the image to our canvas
                bmp_drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
            // saveIconToDb logs its own failures, so the icon is returned even when it was not
            // stored.
            saveIconToDb(appInfo.packageName, bmp_drawable);
            return bmp_drawable;
        }
        catch (Throwable e) {
            Log.e("3c.apps", "Failed to create drawable from APK " + appInfo.packageName + " in DB", e);
            System.gc();
            return null;
        }
    }

    /**
     * Lookup order is the memory map, the icons table, the installed package, then the APK file;
     * the result is null when all of them fail.
     */
    public Drawable getIcon(ApplicationInfo appInfo) {
        // Get installed package name and APK path
        String package_name = appInfo.packageName;
        // The APK path is read before the memory check but is used only when the installed lookup
        // fails.
        String apk_file = AppUtils.getApkPath(appInfo);

        // See if we have it in memory cache
        BitmapDrawable cached_drawable;
        // A stored null counts as a miss here, so a package whose icon failed is looked up again
        // on the next call.
        synchronized (iconCache) {
            cached_drawable = iconCache.get(package_name);
            if (cached_drawable != null) {
                return cached_drawable;
            }
        }

        // Nope, check the DB?
        Drawable drawable = null;
        try {
            // Check the DB
            cached_drawable = loadIconFromDb(package_name);
            if (cached_drawable != null) {
                drawable = cached_drawable;
            }
            else {
                // Check the APK file
                ApplicationInfo info = AppUtils.getAppInfo(context, package_name);
                // A fresh lookup by package name; when the system no longer knows the package, the
                // icon is taken from the APK file if that file still exists.
                if (info == null) {
                    if (apk_file != null) {
                        // Paths under /mnt/asec/ first get mode 666 through lib3c_root.chmod,
                        // before the existence check.
                        if (apk_file.startsWith("/mnt/asec/")) {
                            lib3c_root.chmod(true, false, "666", apk_file);
                        }
                        if (FileFactory.getFile(apk_file).exists()) {
                            PackageManager pm = context.getPackageManager();
                            PackageInfo packageInfo = pm.getPackageArchiveInfo(apk_file, 0);
                            if (packageInfo != null && packageInfo.applicationInfo != null) {
                                info = packageInfo.applicationInfo;
                                // The package manager loads icon resources from these paths, so
                                // both point at the APK file before createIconFromApk uses this
                                // info.
                                packageInfo.applicationInfo.sourceDir = apk_file;
                                packageInfo.applicationInfo.publicSourceDir = apk_file;
                            } else {
                                Log.e("3c.apps", "No package info from archive " + apk_file);
                            }
                        }
                    }
                }
                if (info != null) {
                    drawable = createIconFromApk(info);
                }
            }
        }
        catch (Exception e) {
            Log.e("3c.apps", "Failed to retrieve icon", e);
            drawable = null;
        }

        // Save it for later use
        synchronized (iconCache) {
            // Every path yields a BitmapDrawable or null, so the cast holds; failures are stored
            // as null.
            iconCache.put(package_name, (BitmapDrawable) drawable);
        }
        return drawable;
    }

    /**
     * Lookup order is the shared map, the PackageManager label, ApplicationInfo.name, then the
     * package name; a null info gives an empty string.
     */
    public String getLabel(ApplicationInfo info) {
        if (info == null) {
            return "";
        }

        String packagename = info.packageName;
        synchronized (lock) {
            loadNames();
        }

        String name = nameCache.get(packagename);
        if (name != null) {
            return name;
        }
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        if (label != null) {
            name = label.toString();
        }
        if (name == null) {
            name = info.name;
        }
        if (name == null) {
            name = info.packageName;
        }

        // Save for later
        packagename = info.packageName;
        // The cache is loaded again because a close() since the first load may have dropped it.
        synchronized (lock) {
            loadNames();
        }
        if (nameCache != null) {
            // If another caller stored this package since the first check, its entry stays in the
            // map and no DB row is added; the name computed here is still returned.
            if (nameCache.containsKey(packagename)) {
                return name;
            }

            // Save in cache
            nameCache.put(packagename, name);
        }

        // The insert also runs when the map was dropped, so the name still reaches the table.
        try {
            ContentValues values = new ContentValues();
            values.put("package", packagename);
            values.put("name", name);
            getDatabase().insert("names", null, values);
        }
        catch (Exception e) {
            Log.e("3c.apps", "Failed to set name to DB", e);
        }
        return name;
    }

    /**
     * Fills the shared cache only when it is null. If reading fails, an empty cache is kept, so
     * the table is not read again until close() drops it.
     */
    public final void loadNames() {
        synchronized (lock) {
            if (nameCache == null) {
                nameCache = new HashMap<>(500);

                Cursor cursor = null;
                try {
                    SQLiteDatabase db = getDatabase();
                    cursor = db.query("names", new String[]{"package", "name"}, null, null, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            final String nameFromDb = cursor.getString(cursor.getColumnIndex("name"));
                            final String packageName = cursor.getString(cursor.getColumnIndex("package"));
                            // A later row with the same package overwrites an earlier one, so the
                            // last one read wins.
                            nameCache.put(packageName, nameFromDb);
                        }
                        cursor.close();
                    }
                }
                catch (Exception e) {
                    Log.e("3c.apps", "Failed to get names from DB", e);
                    nameCache = new HashMap<>(500);
                }
            }
        }
    }

    /**
     * Writes the icon as a PNG blob keyed by package; a drawable that is not a BitmapDrawable
     * makes the cast throw, which is logged and skipped.
     */
    public void saveIconToDb(String packagename, Drawable image) {
        try { // Save to sqlite db
            Bitmap bm = ((BitmapDrawable) image).getBitmap();
            if (bm != null) {
                // Scale bitmap if needed
                bm = AppUtils.scaleBitmap(bm, 128, 128);
                if (bm != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument does not change the output.
                    bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] data = stream.toByteArray();
                    ContentValues values = new ContentValues();
                    values.put("package", packagename);
                    values.put("icon", data);
                    SQLiteDatabase sql = getDatabase();
                    // replace() inserts the row, or replaces the stored one when the key
                    // conflicts.
                    sql.replace("icons", null, values);
                    // Only a bitmap produced by the scaling is recycled; the drawable's own bitmap
                    // stays usable for the caller that still holds it.
                    if (image != null && bm != ((BitmapDrawable) image).getBitmap())
                        bm.recycle();
                }
            }
        }
        catch (Exception e) {
            Log.e("3c.apps", "Failed to set icon to DB for " + packagename, e);
        }
    }
}
