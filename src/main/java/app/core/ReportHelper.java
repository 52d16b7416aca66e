package app.core;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.battery.BatteryUtilsKt;

/**
 * Helpers of several callers: opening an app's entry of the stats screens, the columns of a
 * document, a mipmap read directly, and starting a coroutine body undispatched.
 */
public final class ReportHelper {

    /** Opens the app of a stats entry: the app manager, else the open-app dialog. */
    public static void open(Fragment fragment, String text) {
        BatteryUtilsKt.openAppManager(text, fragment);
    }

    /**
     * Runs block with receiver in this thread at once, the coroutine being its continuation: its
     * result, or the suspension marker when it suspended.
     */
    public static Object startUndispatched(Object coroutine, Object receiver, BiInvoker block) {
        return block.invoke(receiver, coroutine);
    }

    /** The document is there when the provider knows its id. */
    public static boolean documentExists(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /** The column of the document, null when it has none. */
    public static String queryString(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /** The number column of the document, 0 when it has none. */
    public static long queryLong(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
            return 0;
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /** The mipmap read at the highest density, null when it cannot be read. */
    public static Drawable getMipmapDrawable(Context context, int resource) {
        try {
            return context.getResources().getDrawableForDensity(resource, DisplayMetrics.DENSITY_XXXHIGH, context.getTheme());
        } catch (Exception e) {
            Log.e("3c.stats", "Cannot read mipmap " + resource, e);
            return null;
        }
    }
}
