package app.core;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

/**
 * Listeners set on views.
 */
public final class ViewHelper {

    /** The view tells the listener of each change of the window insets (the system bars shown or hidden). */
    public static void addListener(View view, OnApplyWindowInsetsListener listener) {
        ViewRegistry.views.put(view, listener);
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }
}
