package app.core;

import android.app.Activity;

/**
 * The screen the in-app review flow is started from.
 */
public final class ReviewHolder {
    public final Activity activity;

    public ReviewHolder(Activity activity) {
        this.activity = activity;
    }
}
