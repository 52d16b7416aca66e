package lib3c.indicators.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Non-focusable, non-clickable RelativeLayout that holds overlay lines and does not draw itself.
 * updateLines walks the direct children, calls updateLine on each ccc71_overlay_line, recurses
 * into nested ccc71_overlay containers and skips every other child.
 */
public class ccc71_overlay extends RelativeLayout {
    public ccc71_overlay(Context context) {
        super(context);
        init(context);
    }

    @SuppressWarnings("unused")
    public ccc71_overlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called from both constructors, so an override runs before the subclass's own field
     * initializers have run.
     */
    public void init(Context context) {
        setFocusable(false);
        setClickable(false);
        // Only this container's own drawing is skipped; its children still draw.
        setWillNotDraw(true);
        setWillNotCacheDrawing(true);
    }

    public final void updateLines() {
        int childCount = getChildCount();
        for (int i = 0 ; i < childCount; i++) {
            View line = getChildAt(i);
            if (line instanceof ccc71_overlay_line) {
                ccc71_overlay_line theLine = (ccc71_overlay_line) line;
                theLine.updateLine();
            } else if (line instanceof ccc71_overlay) {
                ((ccc71_overlay) line).updateLines();
            }
        }
    }
}
