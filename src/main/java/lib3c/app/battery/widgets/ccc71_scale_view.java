package lib3c.app.battery.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.core.AppPaths;

/**
 * Draws one line of text right-aligned, compressing it horizontally when it does not fit.
 */
@SuppressLint("AppCompatCustomView")
public class ccc71_scale_view extends ImageView {
    public int textColor = 0;

    /**
     * Shared by every instance and set only by setFontSize. onDraw uses it unchecked, so
     * setFontSize must run before the first draw.
     */
    public static Paint paint;
    public static float baselineOffset;
    public static float textHeight;
    public String text = null;
	public boolean underline = false;

    public ccc71_scale_view(Context context) {
        super(context);
        if (AppPaths.isLightTheme()) {
            textColor = getResources().getColor(android.R.color.primary_text_light);
        } else {
            textColor = getResources().getColor(android.R.color.primary_text_dark);
        }
    }

    public ccc71_scale_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (AppPaths.isLightTheme()) {
            textColor = getResources().getColor(android.R.color.primary_text_light);
        } else {
            textColor = getResources().getColor(android.R.color.primary_text_dark);
        }
    }

    /**
     * Set the paint font size
     * @param size the new size
     */
    public static void setFontSize(Context context, float size) {
    	// Without an application context the current paint and sizes are left unchanged.
    	Context ctx = context.getApplicationContext();
    	if (ctx == null)
    		return;
    	
    	// set the font size
        paint = new Paint();
        // First pass: measure at 10 * size, then scale the line height by screen density. The
        // result becomes the pixel text size for the second measure. For example, a height of 14
        // at density 2 gives a text size of 28.
        paint.setTextSize(10.0f * size);
        paint.setAntiAlias(true);

        // measure the text with the new font size
        Paint.FontMetrics f = new Paint.FontMetrics();
        paint.getFontMetrics(f);
        textHeight = (f.leading + f.bottom - f.top)
        			 * ctx.getResources().getDisplayMetrics().density;

        // set the paint font size in pixels
        paint.setTextSize(textHeight);

        // re-measure the text and set the height and baseline offset
        paint.getFontMetrics(f);
        textHeight = f.leading + f.bottom - f.top;
        // top is negative, so -top puts the top of the glyphs at y 0.
        baselineOffset = -f.top;
    }
    
    /**
     * Get the text displayed by this view
     * 
     * @return the text
     */
    public String getText() {
    	return text;
    }

    @Override
    public final void onDraw(Canvas canvas) {
    	// get previous color if text color set for view
    	int curColor = 0;
        // A color of 0 means "use the paint's current color". The color is restored afterwards
        // because the paint is shared.
        if (textColor != 0) {
    		curColor = paint.getColor();
            paint.setColor(textColor);
        }
        
        // use a placeholder if text not set
        if (text == null)
        	text = "X";

        float width = paint.measureText(text);
        int w = getWidth();
        // Text that is too wide is squeezed to the view width and drawn from x 0. The scale is
        // reset at once because the paint is shared. Text that fits is right-aligned with a 5px
        // margin.
        if (width > w) {
            paint.setTextScaleX(w / width);
            // draw the text into view
            canvas.drawText(text, 0, baselineOffset, paint);
            paint.setTextScaleX(1);
        } else {
            // draw the text into view
            canvas.drawText(text, w - width - 5, baselineOffset, paint);
        }
        
        if (underline)
    		canvas.drawLine(0.0f, canvas.getHeight()-1, canvas.getWidth(), canvas.getHeight()-1, paint);
        
        // restore previous color if text color set for view
    	if (textColor != 0) {
            paint.setColor(curColor);
    	}
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int heightSize;

        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        if (text != null && paint != null) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);

            // Wrap-content width is the text width plus the same 5px margin. EXACTLY keeps the
            // given size.
            if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
                widthSize = (int) (paint.measureText(text) + 5);
            }
        }
        
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = (int) textHeight;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Sets the text to display in this widget .
     *
     * @param text The text to display. This will be drawn as a single line.
     */
    public void setText(String text) {
        // Only redraws; there is no new layout, so the width measured for earlier text is kept.
        this.text = text;
        invalidate();
    }

	/**
	 * No redraw is requested; the change shows at the next draw.
	 */
	public void setUnderline(boolean under) {
		underline  = under;
	}

    /**
     * Set the text color
     * 
     * @param color the text color to set
     */
    public void setTextColor(int color) {
        textColor = color;
    }
}
