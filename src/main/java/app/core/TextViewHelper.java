/*
 * Static pass-throughs to the TextView auto-size setters, its step-granularity getter and its
 * font-variation setter; they add no checks, so the platform's own argument validation applies
 * unchanged.
 */
package app.core;

import android.widget.TextView;

public abstract class TextViewHelper {
    public static int getAutoSizeStep(final TextView textView) {
        return textView.getAutoSizeStepGranularity();
    }

    public static void setAutoSizeUniform(final TextView textView, final int minTextSize,
                                          final int maxTextSize, final int autoSizeStepGranularity, final int unit) {
        // unit is a TypedValue complex unit such as TypedValue.COMPLEX_UNIT_SP and applies to all
        // three sizes.
        textView.setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxTextSize,
                autoSizeStepGranularity, unit);
    }

    public static void setAutoSizePresetSizes(final TextView textView,
                                              final int[] presetSizes, final int unit) {
        textView.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, unit);
    }

    public static boolean setFontVariation(final TextView textView,
                                           final String fontVariationSettings) {
        return textView.setFontVariationSettings(fontVariationSettings);
    }
}
