/*
 * Draws a horizontal bar shaded from black through a base colour to white, with a two-tone marker
 * at the chosen position. setInitialColor and a size change rebuild the bar's shader; a touch
 * moves the marker and reports the shade there, computed by getColorAt with the same three evenly
 * spaced stops the shader uses.
 */
package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.core.ColorListener;

/**
 * Shades of one colour on a bar, from black on the left through the colour in the middle to white
 * on the right. setInitialColor makes a colour the middle of the bar without reporting it; a touch
 * picks the shade under it and reports it to the updater.
 */
public class lib3c_color_gradient extends View {
    public int baseColor = Color.GRAY;
    /**
     * Where the marker stands, 0 (black) to 1 (white); the base colour is at 0.5.
     */
    public float position = 0.5f;
    public ColorListener updater;
    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public lib3c_color_gradient(Context context) {
        this(context, null);
    }

    public lib3c_color_gradient(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnColorChangeUpdater(ColorListener updater) {
        this.updater = updater;
    }

    public void setInitialColor(int color) {
        // Alpha forced to full so the middle of the bar is not see-through.
        baseColor = color | 0xff000000;
        position = 0.5f;
        updateShader();
        invalidate();
    }

    /**
     * The shade at pos (0 to 1) along the bar.
     */
    public int getColorAt(float pos) {
        int from, to;
        float ratio;
        // Each half of the bar blends linearly between two stops: with base (200, 100, 0), pos
        // 0.25 gives ratio 0.5 and the shade (100, 50, 0); pos 0.75 gives (227, 177, 127) after
        // truncation.
        if (pos < 0.5f) {
            from = Color.BLACK;
            to = baseColor;
            ratio = pos * 2f;
        } else {
            from = baseColor;
            to = Color.WHITE;
            ratio = (pos - 0.5f) * 2f;
        }
        return Color.rgb(
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio));
    }

    public final void updateShader() {
        // Null positions spread the three stops evenly, putting the base colour at 0.5 as
        // getColorAt expects; the end lies at least one pixel right of the start so the gradient
        // has length even before layout, when the width is 0.
        barPaint.setShader(new LinearGradient(getPaddingLeft(), 0, Math.max(getPaddingLeft() + 1, getWidth() - getPaddingRight()), 0,
                new int[] {Color.BLACK, baseColor, Color.WHITE}, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As wide as allowed, 32dp high unless told otherwise.
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        // Width takes whatever the parent offers; the 32dp height is clamped by the height spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is laid out in pixels, so it must be rebuilt when the width changes.
        updateShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, top, right, bottom, barPaint);
        float x = left + (right - left) * position;
        // The black frame spans 4 stroke widths around the position, with a white frame inside it.
        float half = markerPaint.getStrokeWidth() * 2;
        markerPaint.setColor(Color.BLACK);
        canvas.drawRect(x - half, top, x + half, bottom, markerPaint);
        markerPaint.setColor(Color.WHITE);
        canvas.drawRect(x - half / 2, top + half / 2, x + half / 2, bottom - half / 2, markerPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Keeps scrolling parents from taking over the drag, and hands that back on
                // release.
                getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
                float width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
                // Touch x as a fraction of the bar's inner width, clamped so drags past either end
                // pick black or white; the width floor of 1 avoids dividing by zero.
                position = Math.min(1f, Math.max(0f, (event.getX() - getPaddingLeft()) / width));
                invalidate();
                if (updater != null) {
                    updater.onColorChanged(getColorAt(position));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
