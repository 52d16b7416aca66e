package lib3c.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import app.core.ChartSlice;

/**
 * A ring chart: each slice takes the share of the circle its value has of the maximum, one after
 * the other from the top; what the slices leave of the maximum stays as a faint track.
 */
public class lib3c_circle_chart_view extends View {
    // Colors given to slices that come without one, in turn
    private static final int[] SLICE_COLORS = {0xff33b5e5, 0xff99cc00, 0xffffbb33, 0xffff4444, 0xffaa66cc};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ArrayList<ChartSlice> data = new ArrayList<>();
    private long max;

    public lib3c_circle_chart_view(Context context) {
        super(context);
    }

    public lib3c_circle_chart_view(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(long max) {
        this.max = max;
    }

    /**
     * Takes the slices and gives a color to each that has none; redraw redraws the chart at once.
     */
    public void setData(ArrayList<ChartSlice> data, boolean redraw) {
        this.data = data != null ? data : new ArrayList<ChartSlice>();
        int next = 0;
        for (ChartSlice slice : this.data) {
            if (slice.color == -1) {
                slice.color = SLICE_COLORS[next++ % SLICE_COLORS.length];
            }
        }
        if (redraw) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 6;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);

        paint.setColor(0x40808080);
        canvas.drawArc(bounds, 0, 360, false, paint);
        if (max <= 0) {
            return;
        }
        float start = -90;
        for (ChartSlice slice : data) {
            float sweep = Math.min(360f * slice.value / max, 270f - start);
            if (sweep <= 0) {
                continue;
            }
            paint.setColor(slice.color);
            canvas.drawArc(bounds, start, sweep, false, paint);
            start += sweep;
        }
    }
}
