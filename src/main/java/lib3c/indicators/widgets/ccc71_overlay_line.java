/*
 * Abstract bar that shows a percentage as a coloured ccc71_dashed_view next to invisible filler
 * layouts, all sized by LinearLayout weights. setOVL stores the line settings and rebuilds the
 * children. buildViews picks the arrangement from secondaryPosition: no settings or 1 fills left
 * to right, 3 fills right to left, and any other value centres the bar between two fillers.
 * setPercent changes only the weights of the existing children. Subclasses supply updateLine,
 * which ccc71_overlay.updateLines calls.
 */
package lib3c.indicators.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.core.OverlayLine;

public abstract class ccc71_overlay_line extends LinearLayout {
    /**
     * Filled share, expected to be 0 to 100; it is not clamped, and values outside that range
     * produce negative weights.
     */
    public int percent = 0;
    public OverlayLine overlayInfo;
    public ccc71_dashed_view dashedView;
    public LinearLayout emptyView;
    public LinearLayout secondEmptyView;

    public ccc71_overlay_line(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public ccc71_overlay_line(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void buildViews(Context context) {
        LayoutParams params;

        removeAllViews();
        // A null secondEmptyView tells setPercent to use the two-child weights; only the middle
        // branch sets it again.
        secondEmptyView = null;

        dashedView = new ccc71_dashed_view(context);
        emptyView = new LinearLayout(context);
        emptyView.setVisibility(View.INVISIBLE);
        //noinspection deprecation
        emptyView.setWillNotDraw(true);

        if ((overlayInfo == null) || (overlayInfo.secondaryPosition == 1)) {
             // Left to right, the default case
            params = new LayoutParams(0, LayoutParams.MATCH_PARENT, percent / 100.0f);
            addView(dashedView, params);
            params = new LayoutParams(0, LayoutParams.MATCH_PARENT, (100 - percent) / 100.0f);
            addView(emptyView, params);
        }
        else if (overlayInfo.secondaryPosition == 3) {
            // Right to left
            params = new LayoutParams(0, LayoutParams.MATCH_PARENT, (100 - percent) / 100.0f);
            addView(emptyView, params);
            params = new LayoutParams(0, LayoutParams.MATCH_PARENT, percent / 100.0f);
            addView(dashedView, params);
        } else {
            // Middle
            params = new LayoutParams(0, LayoutParams.MATCH_PARENT, ((100 - percent) >> 1) / 100.0f);
            addView(emptyView, params);
            params = new LayoutParams(0, LayoutParams.MATCH_PARENT, percent / 100.0f);
            addView(dashedView, params);
            // Add an empty view
            secondEmptyView = new LinearLayout(context);
            secondEmptyView.setVisibility(View.INVISIBLE);
            //noinspection deprecation
            secondEmptyView.setWillNotDraw(true);
            params = new LayoutParams(0, LayoutParams.MATCH_PARENT, ((100 - percent) >> 1) / 100.0f);
            addView(secondEmptyView, params);
        }
    }

    public abstract void updateLine();

    public void setColor(int color) {
        // dashedView exists only after buildViews, so the colour setters need setOVL or buildViews
        // to have run first.
        dashedView.setColor(color);
    }
    public void setDashedColor(int color) {
        dashedView.setDashedColor(color);
    }
    public void setDashedColor(int color, float[] dfs) {
        dashedView.setDashedColor(color, dfs);
    }

    public void setOVL(OverlayLine ols) {
        overlayInfo = ols;
        buildViews(getContext());
    }

    public void setPercent(int p) {
        percent = p;

        // A second filler exists only in the middle arrangement.
        if (secondEmptyView != null) {
            // Middle case
            ((LayoutParams)emptyView.getLayoutParams()).weight = ((100 - percent) >> 1) / 100.0f;
            ((LayoutParams)secondEmptyView.getLayoutParams()).weight = ((100 - percent) >> 1) / 100.0f;
            ((LayoutParams)dashedView.getLayoutParams()).weight = percent / 100.0f;
        } else {
            // Left to right, right to left
            ((LayoutParams)emptyView.getLayoutParams()).weight = 100 - percent;
            ((LayoutParams)dashedView.getLayoutParams()).weight = percent;
        }

        // Changed weights take effect only after a new layout pass.
        requestLayout();
    }

    /**
     * The flags argument is ignored.
     */
    public ccc71_overlay_line(Context context, int flags) {
        super(context);
    }
}
