/*
 * Answers a query with whether any of the first three entries in PrefsHolder.names appears in
 * PrefsHolder.knownNames, and only for callers from the same package family. query maps the
 * calling uid to its package names. For the first name starting with "ccc71." or "com.c71." it
 * returns a one-row cursor with columns _id, package and msg, where msg is "true" or "false".
 * Other callers get null. Insert, update and delete change nothing.
 */
package lib3c.inapps;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;

import app.core.CallbackRunnable;
import app.core.PrefsHolder;
import app.core.RequestSigner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class lib3c_subscription_provider extends ContentProvider {
    @Override
    public final boolean onCreate() {
        return false;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Context context = getContext();
        MatrixCursor cursor2 = null;
        String[] columns = new String[]{"_id", "package", "msg"};
        MatrixCursor cursor1 = new MatrixCursor(columns);
        // A missing context yields an empty cursor, while the later early exits yield null, so
        // callers see two different "no answer" shapes.
        if (context == null)
            return cursor1;
        int clientUid = Binder.getCallingUid();

        // Calls from uid 0 get no cursor at all.
        if (clientUid == 0)
            return null;

        PackageManager pm = context.getPackageManager();
        String[] packages = pm.getPackagesForUid(clientUid);
        if (packages == null)
            return null;
        // Only the first matching package adds a row; the break stops the loop, so a shared uid
        // with several matching names still gets one row.
        for (String pkg : packages)
            if (pkg.startsWith("ccc71.") || pkg.startsWith("com.c71.")) {
                boolean found = false;
                // When offline, found stays false and msg reads "false" without looking at the
                // stored names.
                if (RequestSigner.isOnline(context)) {
                    if (!PrefsHolder.loaded) {
                        // Wait up to 3 seconds for the state to load
                        CountDownLatch latch = new CountDownLatch(1);
                        PrefsHolder.load(context, new CallbackRunnable(0, latch));
                        try {
                            // The latch is handed to the callback passed to PrefsHolder.load;
                            // after at most 3000 ms the check goes ahead with whatever names hold
                            // at that moment.
                            latch.await(3000, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException ignored) {
                            // Restores the interrupt flag that await cleared, so the binder thread
                            // still sees the interruption.
                            Thread.currentThread().interrupt();
                        }
                    }
                    String[] names = PrefsHolder.names;
                    // Exactly three entries are checked, so names must hold at least three
                    // elements.
                    for (int tblPack = 0; tblPack < 3; tblPack++) {
                        String currPack = names[tblPack];
                        if (PrefsHolder.knownNames.contains(currPack)) {
                            found = true;
                            break;
                        }
                    }
                }
                // cursor2 stays null unless a prefixed package was found, which is how non-family
                // callers end up with null.
                cursor2 = cursor1;
                // The package column carries this provider's own package name, not the caller's.
                cursor1.addRow(new Object[]{1, context.getPackageName(), String.valueOf(found)});
                break;
            }
        return cursor2;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
