package app.core;

import android.content.Context;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * Names of the documents the user picks.
 */
public final class UriHelper {

    /** The name the document's provider shows for it, null when it tells none. */
    public static String getName(Context context, Uri uri) {
        return ReportHelper.queryString(context, uri, OpenableColumns.DISPLAY_NAME);
    }
}
