package ccc71.support;

import android.content.Context;

import app.core.ThemeHelper;

/**
 * Support screens' links.
 */
public final class ColorResolver {

    /** Opens the link in the browser, or a store link in the store app when no browser takes it. */
    public static void openUrl(Context context, String url) {
        ThemeHelper.openUrl(context, url);
    }
}
