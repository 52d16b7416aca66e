package lib3c.indicators.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import app.core.DisplayUtil;

/**
 * Draws a bar that is either a solid colour or a dashed horizontal line. setColor switches to
 * solid mode by setting a ShapeDrawable background and dropping the Paint. setDashedColor switches
 * to dashed mode, clears the background and builds a Paint with a DashPathEffect that onDraw
 * strokes across the middle at full view height. Each dashed call moves the dash phase one step,
 * so repeated calls shift the pattern.
 */
public class ccc71_dashed_view extends View {
    public Paint paint;
    public int color;
    public boolean dashed = false;

    /**
     * Default pattern in pixels: 10 on, 5 off, 5 on, 5 off, which repeats every 25 pixels.
     */
    public final float[] dashIntervals = new float[] {10, 5, 5, 5};
    /**
     * Phase for the next dashed call; it starts at 3 and counts down, wrapping around.
     */
    public int dashPhase = dashIntervals.length - 1;

    @SuppressWarnings("unused")
    public ccc71_dashed_view(Context context) {
        this(context, null);
    }

    public ccc71_dashed_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            // In the layout editor a fixed colour is used instead of the DisplayUtil theme colour.
            setColor(0xFF33B5E5);
        } else {
            setColor(DisplayUtil.getThemeColor());
        }

        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // A running animation is cancelled, reset and started over after a configuration change.
        Animation a = getAnimation();
        if (a != null) {
            a.cancel();
            a.reset();
            a.start();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (dashed) {
            // The canvas is cleared first; a line drawn at half height with stroke width equal to
            // the height covers the whole view.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawLine(0, getHeight() >> 1, getWidth(), getHeight() >> 1, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (dashed) {
            // In dashed mode paint is always set, because setDashedColor builds it in the same
            // call that sets dashed.
            paint.setStrokeWidth(getHeight());
        }
    }

    public void setColor(int color) {
        // In solid mode, setting the same colour again does nothing; leaving dashed mode always
        // rebuilds the background.
        if ((this.color != color) || dashed) {
            this.color = color;
            dashed = false;
            paint = null;
            ShapeDrawable drawable = new ShapeDrawable(new RectShape());
            drawable.getPaint().setColor(color);
            setBackground(drawable);
        }
    }

    @SuppressWarnings("unused")
    @SuppressLint("NewApi")
    public void setDashedColor(int color) {
        setDashedColor(color, dashIntervals);
    }

    @SuppressLint("NewApi")
    public void setDashedColor(int color, float[] intervals) {
        setBackground(null);
        if (intervals == null) return;

        dashed = true;
        this.color = color;
        // Clamps the phase for a shorter pattern: a phase of 3 with a two-element pattern becomes
        // 1.
        if (dashPhase >= intervals.length) dashPhase = intervals.length - 1;
        // The phase is a pixel offset into the pattern. With the default four intervals,
        // successive calls use 3, 2, 1, 0, then wrap back to 3.
        DashPathEffect effect = new DashPathEffect(intervals, dashPhase--);
        if (dashPhase < 0) dashPhase = intervals.length - 1;
        paint = new Paint();
        paint.setPathEffect(effect);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Before layout the height is 0; onSizeChanged sets the real stroke width once the size is
        // known.
        paint.setStrokeWidth(getHeight());
        invalidate();
    }
}
