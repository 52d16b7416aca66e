package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the tabbed screens and the wizard. With wrap content set, it takes the height of its
 * tallest page instead of filling its parent.
 */
public class lib3c_view_pager extends ViewPager {
    public int wrapContent = 0;

    public lib3c_view_pager(Context context) {
        super(context);
    }

    public lib3c_view_pager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0 fills the parent as a plain pager; any other value wraps the tallest page.
     */
    public void setWrapContent(int wrap) {
        wrapContent = wrap;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (wrapContent != 0) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            if (height != 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
