/*
 * Packs several unrelated helpers into one class whose int variant, fixed at construction, picks
 * the behaviour of each overridden method. Some variants describe an SQLite database: a file name,
 * a schema version, create statements and stepwise upgrades. Others edit a class loader's path
 * list through reflection, so that extra native library directories and dex or zip entries are
 * added. Another applies a billing response to the shared BillingState. Dispatching methods often
 * build a new instance with a different variant and pass it to the static helpers, so the variant
 * number also picks which reflective method signature runs further down.
 */
package app.battery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import app.core.BillingResponse;

import lib3c.lib3c_2;

/**
 * One class fills many interface roles; every method that depends on the role switches on variant
 * instead of using subclasses.
 */
public final class DatabaseHelper implements DexCheckListener, PathListener, DatabaseListener, Lifecycle, Closeable2, Observer, Configurable {
    /**
     * Selects behaviour in every switch below; unknown values fall through to each switch's
     * default branch.
     */
    public final int variant;

    public DatabaseHelper(int i) {
        this.variant = i;
    }

    /**
     * Accepts 0 <= index < size: index 2 with size 3 passes, index 3 with size 3 throws, and any
     * index with size 0 throws.
     */
    public static void checkElementIndex(int index, int size) {
        if (index >= 0) {
            if (index < size) {
                return;
            }
        }
        throw new IndexOutOfBoundsException(StringUtils.concat("index: ", index, ", size: ", size));
    }

    /**
     * Like checkElementIndex but also allows index == size, which marks an insertion point at the
     * end: index 3 with size 3 passes, 4 throws.
     */
    public static void checkPositionIndex(int index, int size) {
        if (index >= 0) {
            if (index <= size) {
                return;
            }
        }
        throw new IndexOutOfBoundsException(StringUtils.concat("index: ", index, ", size: ", size));
    }

    /**
     * Reads the "_data" column of the first row the content resolver returns for uri; a null uri,
     * a null cursor or an empty result gives null.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {"_data"};
        Cursor cursor = null;
        if (uri == null) {
            return null;
        }
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // The cursor is closed on every exit: both early returns, the normal return and the
            // rethrow in the catch block.
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            String string = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            cursor.close();
            return string;
        } catch (Throwable t) {
            if (cursor != null) {
                cursor.close();
            }
            throw t;
        }
    }

    /**
     * Adds the parent directories of the given library files to the loader's native directory
     * list, then builds path elements for only the newly added directories and stores them;
     * databaseHelper.variant picks the makePathElements signature.
     */
    public static void installNativeLibraryPath(ClassLoader classLoader, HashSet files, DatabaseHelper databaseHelper) {
        if (files.isEmpty()) {
            return;
        }
        // A set collapses duplicates, so two files in the same directory add that directory once.
        HashSet parentDirs = new HashSet();
        Iterator it = files.iterator();
        while (it.hasNext()) {
            parentDirs.add(((File) it.next()).getParentFile());
        }
        Object pathList = ReflectionUtils.getPathList(classLoader);
        FieldAccessor fieldAccessor = new FieldAccessor(pathList, ReflectUtils.getField(pathList, "nativeLibraryDirectories"), List.class);
        // The list is copied, edited and written back while holding the InstallLock class monitor,
        // so concurrent installs do not overwrite each other's changes.
        synchronized (InstallLock.class) {
            ArrayList directories = new ArrayList((Collection) fieldAccessor.get());
            // After this step parentDirs holds only directories not yet listed, so an already
            // registered directory is neither added twice nor rebuilt below.
            parentDirs.removeAll(directories);
            directories.addAll(parentDirs);
            fieldAccessor.set(directories);
        }
        ArrayList suppressedExceptions = new ArrayList();
        ArrayList newDirs = new ArrayList(parentDirs);
        Object[] elements;
        // Variant 1 uses the overload that also takes a directory argument (null here) and a list
        // that collects suppressed IOExceptions; every other variant passes only the directory
        // list.
        switch (databaseHelper.variant) {
            default:
                elements = (Object[]) ReflectUtils.callMethodSimple(pathList, "makePathElements", Object[].class, List.class, newDirs);
                break;
            case 1:
                elements = (Object[]) ReflectUtils.callMethod(pathList, "makePathElements", List.class, newDirs, null, List.class, suppressedExceptions);
                break;
        }
        // Any exception collected by makePathElements stops the install before
        // nativeLibraryPathElements is touched, although nativeLibraryDirectories has already been
        // updated.
        if (!suppressedExceptions.isEmpty()) {
            InstallException installException = new InstallException("Error in makePathElements");
            int size = suppressedExceptions.size();
            for (int i = 0; i < size; i++) {
                IOException exception = (IOException) suppressedExceptions.get(i);
            }
            throw installException;
        }
        synchronized (InstallLock.class) {
            new ArrayFieldSetter(pathList, ReflectUtils.getField(pathList, "nativeLibraryPathElements"), Object.class).set(Arrays.asList(elements));
        }
    }

    /**
     * Calls ReflectionUtils.replaceIn with the "zip" tag, a variant 0 helper and a ReflectionUtils
     * built with 27.
     */
    public static boolean verifyZipFile(ClassLoader classLoader, File newLibDirs, File dexDirs, boolean splitLoader) {
        return ReflectionUtils.replaceIn(classLoader, newLibDirs, dexDirs, splitLoader, new DatabaseHelper(0), "zip", new ReflectionUtils(27));
    }

    @Override
    public boolean isDexCompatible(Object dexPathList, File dex, File optimizedDir) {
        // Variant 6 calls a static DexFile method with the dex path and negates its Boolean
        // result; all other variants report every dex as compatible.
        switch (this.variant) {
            case 6:
                try {
                    return !((Boolean) ReflectUtils.callStaticMethod(Class.forName("dalvik.system.DexFile"), dex.getPath())).booleanValue();
                } catch (ClassNotFoundException e) {
                    // A missing DexFile class is logged and treated as incompatible rather than
                    // thrown.
                    Log.e("SplitCompat", "Unexpected missing dalvik.system.DexFile.");
                    return false;
                }
            default:
                return true;
        }
    }

    @Override
    public Object[] makeElements(Object dexPathList, ArrayList nativeLibraryDirectories, File optimizedDirectory, ArrayList suppressedExceptions) {
        // Always uses the overload with an optimized directory and a suppressed-exception list,
        // whatever the variant.
        return (Object[]) ReflectUtils.callMethod(dexPathList, "makePathElements", List.class, nativeLibraryDirectories, optimizedDirectory, List.class, suppressedExceptions);
    }

    @Override
    public boolean replacePathList(ClassLoader classLoader, File newLibDirs, File dexDirs, boolean splitLoader) {
        // Variants 2, 3 and 4 go through verifyZipFile with the "zip" tag; 7 and 8 use "path" with
        // a variant 6 helper; any other variant uses "path" with a variant 9 helper.
        switch (this.variant) {
            case 2:
                return verifyZipFile(classLoader, newLibDirs, dexDirs, splitLoader);
            case 3:
                return verifyZipFile(classLoader, newLibDirs, dexDirs, splitLoader);
            case 4:
                return verifyZipFile(classLoader, newLibDirs, dexDirs, splitLoader);
            case 7:
                return ReflectionUtils.replaceIn(classLoader, newLibDirs, dexDirs, splitLoader, new DatabaseHelper(0), "path", new DatabaseHelper(6));
            case 8:
                return ReflectionUtils.replaceIn(classLoader, newLibDirs, dexDirs, splitLoader, new DatabaseHelper(0), "path", new DatabaseHelper(6));
            default:
                return ReflectionUtils.replaceIn(classLoader, newLibDirs, dexDirs, splitLoader, new DatabaseHelper(0), "path", new DatabaseHelper(9));
        }
    }

    @Override
    public void applyPurchaseState(BillingResponse billingResponse, List purchases) {
        int responseCode = billingResponse.responseCode;
        // Codes -3 and -1 both clear BillingState.active and ignore the purchase list.
        if (responseCode == -3) {
            BillingState.active = false;
            return;
        }
        if (responseCode == -1) {
            BillingState.active = false;
            return;
        }
        // Code 1 and any code other than -3, -1, 0 and 7 leave BillingState unchanged.
        if (responseCode != 0) {
            if (responseCode != 1) {
                switch (responseCode) {
                    // Code 7 sets purchased and adds each SKU of every purchase to
                    // BillingState.skus; a null list still sets purchased.
                    case 7:
                        BillingState.purchased = true;
                        if (purchases != null) {
                            Iterator it = purchases.iterator();
                            while (it.hasNext()) {
                                ArrayList skus = ((Purchase) it.next()).getSkus();
                                int size = skus.size();
                                for (int index = 0; index < size; index++) {
                                    BillingState.skus.add((String) skus.get(index));
                                }
                            }
                        }
                        break;
                    default:
                        boolean active = BillingState.active;
                        break;
                }
            }
        } else {
            // Code 0 with a non-null list marks a purchase as pending and passes the list on to
            // PurchaseHandler; with a null list nothing changes.
            boolean active = BillingState.active;
            if (purchases != null) {
                BillingState.pending = true;
                PurchaseHandler.handle(purchases);
            }
        }
    }

    @Override
    public int getFlags(Context context, String name, boolean flag) {
        return 0;
    }

    @Override
    public void installNatives(ClassLoader dexClassLoader, HashSet soFiles) {
        // Variants 2, 3 and 4 install through a variant 1 helper, which uses the makePathElements
        // overload with suppressed exceptions; all others, 7 and 8 included, use a variant 5
        // helper and the single-list overload.
        switch (this.variant) {
            case 2:
                installNativeLibraryPath(dexClassLoader, soFiles, new DatabaseHelper(1));
                return;
            default:
                installNativeLibraryPath(dexClassLoader, soFiles, new DatabaseHelper(5));
                return;
            case 7:
                installNativeLibraryPath(dexClassLoader, soFiles, new DatabaseHelper(5));
                return;
            case 8:
                installNativeLibraryPath(dexClassLoader, soFiles, new DatabaseHelper(5));
                return;
            case 3:
                installNativeLibraryPath(dexClassLoader, soFiles, new DatabaseHelper(1));
                return;
            case 4:
                installNativeLibraryPath(dexClassLoader, soFiles, new DatabaseHelper(1));
                return;
        }
    }

    @Override
    public BackupRecord copyRecord(BackupRecord getSiblingIndex) {
        int variant = this.variant;
        int version = VersionConstants.version;

        if (getSiblingIndex == null) {
            return null;
        } else {
            int id = getSiblingIndex.id;
            long done = getSiblingIndex.doneCount;
            long total = getSiblingIndex.totalCount;
            List items = getSiblingIndex.items;

            ArrayList arrayList;
            // Items and extras are copied into new lists, so later changes to the source lists do
            // not reach the copy; a null list becomes an empty one. The elements themselves are
            // shared.
            if (items != null) {
                arrayList = new ArrayList<>(items);
            } else {
                arrayList = new ArrayList<>();
            }

            List list = getSiblingIndex.extras;

            ArrayList extrasCopy;
            if (list != null) {
                extrasCopy = new ArrayList<>(list);
            } else {
                extrasCopy = new ArrayList<>();
            }
            return BackupRecord.create(id, 6, variant, done, total, arrayList, extrasCopy);
        }
    }

    @Override
    public String getName() {
        // Maps the database variant to its file name: 22, 23, 25 and 28 each have their own, and
        // any other variant, 24 for example, gets the schedules file.
        switch (this.variant) {
            case 22:
                return "lib3c_apps.db";
            case 23:
                return "lib3c_files.db";
            case 25:
                return "lib3c_indicators.db";
            case 28:
                return "lib3c_profiles.db";
            default:
                return "lib3c_schedules.db";
        }
    }

    @Override
    public int getVersion() {
        // Schema versions that the onUpgrade thresholds are measured against: variant 22 is at 4,
        // 23 at 16, every other variant at 1 and so has no upgrade steps.
        switch (this.variant) {
            case 22:
                return 4;
            case 23:
                return 16;
            default:
                return 1;
        }
    }

    @Override
    public int getType(Context context, String name) {
        return this.variant;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Creates the schema at its current version in one step, so a fresh variant 22 database
        // already has backups.count and tags.updated, and a fresh variant 23 one already has
        // explorer_nets.port and secure.
        switch (this.variant) {
            case 22:
                database.execSQL("create table backups (package text primary key not null, name text not null, version text not null, dest text, code integer, backup_size long, last_mod long, count integer);");
                database.execSQL("create table icons (package text primary key not null, icon blob not null);");
                database.execSQL("create table names (package text primary key not null, name text not null);");
                database.execSQL("create table sizes (package text primary key not null, size1 long, size2 long, last_mod long);");
                database.execSQL("create table app_settings (package text, type int, name text);");
                database.execSQL("create table tags (package text, tags text, updated long);");
                return;
            case 23:
                database.execSQL("create table explorer_favs (name text primary key, path text);");
                database.execSQL("create table explorer_nets (name name primary key, type text, domain text, user text, password text, server text, path text, port int, secure int);");
                database.execSQL("create table sd_links (path text primary key, destination text);");
                return;
            case 25:
                database.execSQL("create table overlay_lines (data_id int, color int, color2 int, style int, padding int, thickness int, priority int);");
                return;
            case 28:
                database.execSQL("create table profile (id integer primary key autoincrement, type long, profile text);");
                return;
            default:
                database.execSQL("create table schedule (id integer primary key autoincrement, schedule text);");
                return;
        }
    }

    @Override
    public void onOpen(SQLiteDatabase database) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Steps are tested against oldVersion independently, so an old database runs each step it
        // lacks in order: variant 22 from version 1 adds backups.count and creates tags, while
        // from version 3 it only adds tags.updated.
        switch (this.variant) {
            case 22:
                if (oldVersion < 2) {
                    database.execSQL("ALTER TABLE backups ADD COLUMN count INT DEFAULT 0;");
                }
                // Creating tags here already includes updated, which is why the ALTER below runs
                // only for databases that already had tags, that is versions 3 and up.
                if (oldVersion < 3) {
                    database.execSQL("create table tags (package text, tags text, updated long);");
                } else if (oldVersion < 4) {
                    database.execSQL("ALTER TABLE tags ADD COLUMN updated LONG DEFAULT 0;");
                }
                return;
            case 23:
                if (oldVersion < 14) {
                    // Move the saved network folders from the old table into a recreated explorer_nets table
                    NetFolderStore store = new NetFolderStore(lib3c_2.getAppContext(), database);
                    // Loads the saved folders from the old explorer_net_folders table into
                    // store.folders before the tables are rebuilt.
                    store.load("explorer_net_folders");
                    try {
                        // Drop and create each ignore failures, so a missing or already present
                        // explorer_nets table does not stop the migration.
                        database.execSQL("drop table explorer_nets");
                    } catch (Exception e) {
                    }
                    try {
                        database.execSQL("create table explorer_nets (name name primary key, type text, domain text, user text, password text, server text, path text, port int, secure int);");
                    } catch (Exception e) {
                    }
                    TreeMap folders = store.folders;
                    // If the old table gave no folders, load(null) is called to fill the map
                    // another way before the copy loop reads it.
                    if (folders.size() == 0) {
                        store.load(null);
                    }
                    Collection collection = folders.values();
                    // The loop walks an array snapshot of the map's values, so changes the loop
                    // makes to folders or the store do not disturb the iteration.
                    for (NetFolder folder : (NetFolder[]) collection.toArray(new NetFolder[0])) {
                        String name = folder.name;
                        ContentValues values = new ContentValues();
                        values.put("name", name);
                        values.put("type", StringUtils.typeName(folder.type));
                        values.put("path", folder.path);
                        values.put("domain", folder.domain);
                        values.put("password", folder.password);
                        values.put("user", folder.user);
                        values.put("server", folder.server);
                        values.put("port", folder.port);
                        values.put("secure", Integer.valueOf(folder.secure ? 1 : 0));
                        // A folder whose insert throws is logged and skipped; the loop goes on
                        // with the next one and the old table is still dropped at the end.
                        try {
                            store.getDB().insert("explorer_nets", null, values);
                        } catch (Exception e) {
                            Log.e("3c.db", "Failed to store net folder", e);
                            continue;
                        }
                        if (folders.size() == 0) {
                            store.load(null);
                        } else {
                            folders.put(name, folder);
                        }
                    }
                    // Runs only after every folder has been copied or skipped, so the old data is
                    // read before its table is removed.
                    database.execSQL("drop table explorer_net_folders");
                } else if (oldVersion < 15) {
                    database.execSQL("ALTER TABLE explorer_nets ADD COLUMN secure INT DEFAULT 1;");
                    database.execSQL("ALTER TABLE explorer_nets ADD COLUMN port TEXT DEFAULT '';");
                    database.execSQL("UPDATE explorer_nets SET secure = 0 WHERE type = 'FTP';");
                    database.execSQL("UPDATE explorer_nets SET type = 'FTP', secure = 1 WHERE type = 'FTPS';");
                }
                // Applies to every database below 16, including those just migrated from below 14
                // or 15, so no row keeps the FTPS type after the upgrade.
                if (oldVersion < 16) {
                    database.execSQL("UPDATE explorer_nets SET type = 'FTP', secure = 1 WHERE type = 'FTPS';");
                }
                return;
            default:
                return;
        }
    }
}
