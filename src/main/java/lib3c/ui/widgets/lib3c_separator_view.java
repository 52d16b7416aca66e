package lib3c.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar in one colour that marks a row of a list, filling the view; transparent until a colour is
 * set.
 */
public class lib3c_separator_view extends View {
    public final Paint paint = new Paint();

    public lib3c_separator_view(Context context) {
        this(context, null);
    }

    public lib3c_separator_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.TRANSPARENT);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
