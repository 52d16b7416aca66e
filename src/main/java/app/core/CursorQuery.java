package app.core;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * A content query run in the background: what to read (uri, projection), the observer the
 * cursor gets, and the token to cancel it while it runs.
 */
public final class CursorQuery {
    public final Context context;
    public final Uri uri;
    public final String[] projection;
    public final ContentObserver observer = new SelfNotifyObserver(new Handler(Looper.getMainLooper()));
    public CancelToken cancelToken;

    public CursorQuery(Context context, Uri uri, String[] projection) {
        this.context = context;
        this.uri = uri;
        this.projection = projection;
    }
}
