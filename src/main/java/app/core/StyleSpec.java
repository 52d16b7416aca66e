package app.core;

import android.graphics.Typeface;

/**
 * Text style state of a text view waiting for a font: whether the font is still to be applied,
 * the typeface received and the style (bold, italic) to use it with.
 */
public final class StyleSpec {
    public boolean applied;
    public Typeface typeface;
    public int currentStyle;
}
