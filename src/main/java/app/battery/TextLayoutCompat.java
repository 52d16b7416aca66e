/*
 * Static wrappers around `StaticLayout.Builder` setup and an `AppOpsManager` lookup.
 */
package app.battery;

import android.app.AppOpsManager;
import android.content.Context;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;

public abstract class TextLayoutCompat {

    public static StaticLayout.Builder obtainStaticLayoutBuilder(
            CharSequence containerText, int containerWidth, TextPaint paint,
            int textWidth) {
        // `containerWidth` is passed as the end index into the text and `textWidth` as the layout
        // width. A call with (text, 12, paint, 300) lays out characters 0 to 11 in 300 pixels.
        return StaticLayout.Builder.obtain(containerText, 0, containerWidth, paint, textWidth);
    }

    public static Object getAppOpsManager(Context context) {
        // Looked up by class and returned as Object, so callers must cast to `AppOpsManager`.
        return context.getSystemService(AppOpsManager.class);
    }

    public static void setMaxLines(StaticLayout.Builder builder, int maxLines) {
        builder.setMaxLines(maxLines);
    }

    public static void setTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic direction) {
        builder.setTextDirection(direction);
    }

}
