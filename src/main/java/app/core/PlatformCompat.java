/*
 * Static one-call wrappers over Android HttpEngine, response-info and activity-options APIs.
 * logUrl reads the response URL and discards it, and withBackgroundActivityStart returns whatever
 * options object the platform setter hands back.
 */
package app.core;

import android.app.ActivityOptions;
import android.content.Context;
import android.net.http.HttpEngine;
import android.net.http.UrlResponseInfo;

public abstract class PlatformCompat {
    public static void noOp() {
    }

    public static void logUrl(UrlResponseInfo urlResponseInfo) {
        urlResponseInfo.getUrl();
    }

    public static android.app.ActivityOptions withBackgroundActivityStart(android.app.ActivityOptions activityOptions) {
        return activityOptions.setPendingIntentBackgroundActivityStartMode(1);
    }

    public static HttpEngine.Builder createHttpEngineBuilder(Context context) {
        return new HttpEngine.Builder(context);
    }
}
