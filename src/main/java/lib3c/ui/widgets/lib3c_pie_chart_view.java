package lib3c.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import app.core.ChartSlice;

/**
 * A pie chart: each slice takes the share of the circle its value has of the sum of the slices.
 */
public class lib3c_pie_chart_view extends lib3c_circle_chart_view {

    public lib3c_pie_chart_view(Context context) {
        super(context);
    }

    public lib3c_pie_chart_view(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(ArrayList<ChartSlice> data, boolean redraw) {
        long sum = 0;
        if (data != null) {
            for (ChartSlice slice : data) {
                sum += slice.value;
            }
        }
        setMax(sum);
        super.setData(data, redraw);
    }
}
