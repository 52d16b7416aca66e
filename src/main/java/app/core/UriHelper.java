package app.core;

import android.content.Context;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * Names of the documents the user picks.
 */
public final class UriHelper {

    /**
     * The name the document's provider shows for it; when the provider tells none, the last part
     * of the Uri's path ("primary:Download/bmw_history.txt" gives "bmw_history.txt").
     */
    public static String getName(Context context, Uri uri) {
        String name = ReportHelper.queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        if (name != null) {
            return name;
        }
        String segment = uri.getLastPathSegment();
        if (segment == null) {
            return uri.toString();
        }
        int cut = Math.max(segment.lastIndexOf('/'), segment.lastIndexOf(':'));
        return segment.substring(cut + 1);
    }
}
