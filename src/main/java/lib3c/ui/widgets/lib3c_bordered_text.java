package lib3c.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text drawn with an outline around its letters, so that it reads over any background (the
 * overlay). Without an outline colour it is a plain text view.
 */
public class lib3c_bordered_text extends AppCompatTextView {
    public int outlineColor = 0;
    public final float outlineWidth;
    /**
     * Set while the outline is drawn, when the colour swaps must not request a new draw.
     */
    public boolean drawingOutline = false;

    public lib3c_bordered_text(Context context) {
        this(context, null);
    }

    public lib3c_bordered_text(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineWidth = 2 * getResources().getDisplayMetrics().density;
    }

    public void setOutlineColor(int color) {
        outlineColor = color;
        invalidate();
    }

    @Override
    public void invalidate() {
        if (!drawingOutline) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outlineColor != 0) {
            // First the letters' strokes in the outline colour, then the text over them.
            drawingOutline = true;
            ColorStateList textColors = getTextColors();
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(outlineWidth);
            setTextColor(outlineColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            drawingOutline = false;
        }
        super.onDraw(canvas);
    }
}
