package app.core;

import android.graphics.Typeface;

/**
 * A typeface at another weight (100 to 1000) and slant, Android 9 and up.
 */
public final class FontVariation {
    public static Typeface create(Typeface typeface, int weight, boolean italic) {
        return Typeface.create(typeface, weight, italic);
    }
}
