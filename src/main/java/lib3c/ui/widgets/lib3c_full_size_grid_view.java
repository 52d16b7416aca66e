package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Grid that shows all its rows at once, for use inside a scrolling parent: setGridViewHeight
 * sizes it to the height of every row instead of scrolling.
 */
public class lib3c_full_size_grid_view extends GridView {

    public lib3c_full_size_grid_view(Context context) {
        super(context);
    }

    public lib3c_full_size_grid_view(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the height to the sum of the row heights, each row as high as its tallest item. Call
     * after the adapter's data changed.
     */
    public void setGridViewHeight() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        int columns = Math.max(1, getNumColumns());
        int count = adapter.getCount();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int columnWidth = width > 0 ? width / columns : 0;
        int widthSpec = columnWidth > 0 ? MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int total = 0;
        int rows = 0;
        for (int first = 0; first < count; first += columns) {
            int rowHeight = 0;
            for (int i = first; i < first + columns && i < count; i++) {
                View item = adapter.getView(i, null, this);
                item.measure(widthSpec, heightSpec);
                rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
            }
            total += rowHeight;
            rows++;
        }
        if (rows > 1) {
            total += getVerticalSpacing() * (rows - 1);
        }
        total += getPaddingTop() + getPaddingBottom();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = total;
            setLayoutParams(params);
        } else {
            setMinimumHeight(total);
        }
    }
}
