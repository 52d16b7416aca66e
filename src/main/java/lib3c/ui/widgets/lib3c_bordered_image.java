package lib3c.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Icon drawn in one tint colour with a thin border in black or white, whichever stands out from
 * the tint, so that it reads over any background (the overlay). Without a tint it is a plain
 * image view.
 */
public class lib3c_bordered_image extends AppCompatImageView {
    public int tintColor = 0;
    public final int borderWidth;
    /**
     * Set while the border is drawn, when the filter swaps must not request a new draw.
     */
    public boolean drawingBorder = false;

    public lib3c_bordered_image(Context context) {
        this(context, null);
    }

    public lib3c_bordered_image(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = Math.max(1, (int) getResources().getDisplayMetrics().density);
    }

    public void setTintColor(int color) {
        tintColor = color;
        if (color != 0) {
            setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            clearColorFilter();
        }
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        if (!drawingBorder) {
            super.invalidateDrawable(dr);
        }
    }

    @Override
    public void invalidate() {
        if (!drawingBorder) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tintColor != 0 && getDrawable() != null) {
            drawingBorder = true;
            // Light tints get a black border, dark ones a white border.
            int luminance = (Color.red(tintColor) * 299 + Color.green(tintColor) * 587 + Color.blue(tintColor) * 114) / 1000;
            setColorFilter(luminance > 127 ? Color.BLACK : Color.WHITE, PorterDuff.Mode.SRC_IN);
            int[][] offsets = {{-borderWidth, 0}, {borderWidth, 0}, {0, -borderWidth}, {0, borderWidth}};
            for (int[] offset : offsets) {
                int saved = canvas.save();
                canvas.translate(offset[0], offset[1]);
                super.onDraw(canvas);
                canvas.restoreToCount(saved);
            }
            setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            drawingBorder = false;
        }
        super.onDraw(canvas);
    }
}
