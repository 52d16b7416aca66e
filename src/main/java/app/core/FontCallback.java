package app.core;

import android.graphics.Typeface;

/**
 * Told the outcome of loading a font resource: the typeface, or that it cannot be loaded.
 */
public interface FontCallback {
    void onFontRetrieved(Typeface typeface);

    void onFailed();
}
