package lib3c.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Button showing an icon, faded while the button is disabled. The content description the layout
 * gives it is shown as a word under the icon, in the theme's text colour (grey while disabled),
 * on more lines and smaller where the button is narrow.
 */
public class lib3c_image_button extends AppCompatImageButton {
    private TextPaint wordPaint;
    private ColorStateList wordColors;
    private StaticLayout wordLayout;
    private float wordSize;

    public lib3c_image_button(Context context) {
        super(context);
    }

    public lib3c_image_button(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!TextUtils.isEmpty(getContentDescription())) {
            wordPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            wordSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
            wordColors = a.getColorStateList(0);
            a.recycle();
            // the icon keeps its size above the word
            setScaleType(ScaleType.CENTER_INSIDE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (wordPaint == null) {
            return;
        }
        CharSequence word = getContentDescription();
        int padding = getPaddingLeft() + getPaddingRight();
        wordPaint.setTextSize(wordSize);
        int width = resolveSize(Math.max(getMeasuredWidth(), (int) Math.ceil(Layout.getDesiredWidth(word, wordPaint)) + padding), widthMeasureSpec);
        int available = Math.max(1, width - padding);
        // the longest word keeps to one line: the text shrinks for it, to two thirds of its size at most
        float longest = 0;
        for (String part : word.toString().split(" ")) {
            longest = Math.max(longest, wordPaint.measureText(part));
        }
        if (longest > available) {
            wordPaint.setTextSize(Math.max(wordSize * 2 / 3, wordSize * available / longest));
        }
        wordLayout = new StaticLayout(word, wordPaint, available, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        setMeasuredDimension(width, resolveSize(getMeasuredHeight() + wordLayout.getHeight(), heightMeasureSpec));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setImageAlpha(isEnabled() ? 255 : 96);
        if (wordPaint != null) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (wordLayout == null) {
            super.onDraw(canvas);
            return;
        }
        int word = wordLayout.getHeight();
        canvas.save();
        canvas.translate(0, -word / 2f);
        super.onDraw(canvas);
        canvas.restore();
        wordPaint.setColor(wordColors != null ? wordColors.getColorForState(getDrawableState(), wordColors.getDefaultColor()) : 0xFF808080);
        canvas.save();
        canvas.translate(getPaddingLeft(), getHeight() - getPaddingBottom() - word);
        wordLayout.draw(canvas);
        canvas.restore();
    }
}
