/*
 * Applies a loaded typeface to a weakly held TextView and records it in the shared StyleSpec.
 * postApply queues a PostApplyRunnable on the main looper. applyTypeface does nothing further when
 * the spec is not applied. Otherwise it stores the typeface and sets it with the spec's
 * currentStyle.
 */
package app.core;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class TypefaceApplier {
     public final StyleSpec style;
     public final int fontWeight;
     public final int flags;
     public final WeakReference viewRef;

    public TypefaceApplier(StyleSpec styleSpec, int fontWeight, int flags, WeakReference viewRef) {
        this.style = styleSpec;
        this.fontWeight = fontWeight;
        this.flags = flags;
        this.viewRef = viewRef;
    }

    public final void postApply() {
        new Handler(Looper.getMainLooper()).post(new PostApplyRunnable(this));
    }

    public final void applyTypeface(Typeface typeface) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int weight = this.fontWeight;
            // A weight of -1 skips the override. For example, weight 700 with flags 3 calls
            // FontVariation.create(typeface, 700, true), because bit 2 is set. The override
            // applies only on API 28 and above.
            if (weight != -1) {
                typeface = FontVariation.create(typeface, weight, (this.flags & 2) != 0);
            }
        }
        StyleSpec styleSpec = this.style;
        // The weight override above runs even when this check then returns without storing
        // anything.
        if (!styleSpec.applied) {
            return;
        }
        styleSpec.typeface = typeface;
        // If the view has been collected, only the StyleSpec keeps the new typeface.
        TextView textView = (TextView) this.viewRef.get();
        if (textView != null) {
            boolean isAttachedToWindow = textView.isAttachedToWindow();
            int currentStyle = styleSpec.currentStyle;
            // An attached view gets the change through its own message queue; a detached view is
            // set at once on the calling thread.
            if (isAttachedToWindow) {
                textView.post(new ActionRunnable(textView, typeface, currentStyle, 0));
            } else {
                textView.setTypeface(typeface, currentStyle);
            }
        }
    }
}
