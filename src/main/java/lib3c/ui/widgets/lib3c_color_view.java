/*
 * Draws a hue and saturation wheel with a ring marker at the current colour, kept in hsv.
 * onSizeChanged places the wheel and builds its shader; onDraw turns the hue into an angle and the
 * saturation into a distance from the centre, and onTouchEvent does the reverse, so a touch lands
 * the marker under the finger. Brightness is never drawn: a touch keeps hsv[2] and only raises it
 * from 0.
 */
package lib3c.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.core.ColorListener;

/**
 * Colour wheel: the hue goes round the circle and the saturation grows from the white centre to
 * the rim. A touch picks the colour under it, keeping the brightness of the current colour, and
 * reports it to the updater; setInitialColor moves the marker without reporting.
 */
public class lib3c_color_view extends View {
    /**
     * Hue in degrees, saturation and value; starts as white.
     */
    public final float[] hsv = new float[] {0f, 0f, 1f};
    public ColorListener updater;
    public final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float centerX, centerY, radius;

    public lib3c_color_view(Context context) {
        this(context, null);
    }

    public lib3c_color_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnColorChangeUpdater(ColorListener updater) {
        this.updater = updater;
    }

    public void setInitialColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A square as large as the space given allows; 200dp where the space is unbounded.
        int fallback = (int) (200 * getResources().getDisplayMetrics().density);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback : MeasureSpec.getSize(heightMeasureSpec);
        // The smaller side makes a square: offered at most 300 by at most 500 pixels, both measure
        // 300.
        int size = Math.min(width, height);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        // Leaves 4 stroke widths inside the padding so the marker, 3 stroke widths out from a
        // point on the rim, still fits; the floor of 1 keeps the radial gradient's radius above 0.
        radius = Math.max(1f, Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 2f - markerPaint.getStrokeWidth() * 4);
        int[] hues = new int[13];
        for (int i = 0; i < hues.length; i++) {
            // Thirteen stops at 30 degree steps; the last, 360 % 360 = 0, repeats red so the sweep
            // closes without a seam.
            hues[i] = Color.HSVToColor(new float[] {(i * 30) % 360, 1f, 1f});
        }
        // SweepGradient runs clockwise from 3 o'clock, the direction of the angles of touches.
        Shader sweep = new SweepGradient(centerX, centerY, hues, null);
        Shader radial = new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP);
        // The white centre fading to clear is laid over the hues, giving low saturation near the
        // middle.
        wheelPaint.setShader(new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, wheelPaint);
        double angle = Math.toRadians(hsv[0]);
        // Polar position of the colour: hue 90 with saturation 0.5 puts the marker half a radius
        // straight below the centre, as y grows downward.
        float x = centerX + (float) (Math.cos(angle) * hsv[1] * radius);
        float y = centerY + (float) (Math.sin(angle) * hsv[1] * radius);
        float markerRadius = markerPaint.getStrokeWidth() * 3;
        markerPaint.setColor(Color.BLACK);
        canvas.drawCircle(x, y, markerRadius, markerPaint);
        markerPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, markerRadius - markerPaint.getStrokeWidth(), markerPaint);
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
                // Keeps scrolling parents from intercepting the drag until the finger lifts.
                getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
                float dx = event.getX() - centerX;
                float dy = event.getY() - centerY;
                // atan2 gives -180 to 180 degrees in screen coordinates; negatives wrap, so a
                // touch straight above the centre gives -90 and hue 270.
                float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
                hsv[0] = hue < 0 ? hue + 360f : hue;
                // Distance as a fraction of the radius, capped at 1 so touches outside the rim
                // pick full saturation.
                hsv[1] = Math.min(1f, (float) Math.sqrt(dx * dx + dy * dy) / radius);
                // A colour without brightness would stay black whatever the hue picked.
                if (hsv[2] == 0f) {
                    hsv[2] = 1f;
                }
                invalidate();
                if (updater != null) {
                    updater.onColorChanged(getColor());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
