package lib3c.ui.graphs.widgets;

import java.util.Date;

import app.core.GraphSeries;

/**
 * The values handle of lib3c_multi_graph_view under the names it gives its members; the data panel
 * and its popup reach them under the names of app.core.TooltipHost.
 */
public interface TooltipHost extends app.core.TooltipHost {
    Date getDateAt(int n);

    int getIndexAt(long x);

    // Marks the index and opens the popup on it
    void showTooltip(int index);

    // Marks the index, or -1 to hide the mark
    void setTooltipIndex(int tooltipIndex);

    void onSeriesClick(GraphSeries series);

    boolean isHideZeros();

    boolean isSortable();

    boolean isSeriesAllowed(GraphSeries series);

    @Override
    default Date getDate(int position) {
        return getDateAt(position);
    }

    @Override
    default int findIndex(long time) {
        return getIndexAt(time);
    }

    // The panel's close button passes -1, which clears the mark
    @Override
    default void selectIndex(int idx) {
        if (idx == -1)
            setTooltipIndex(-1);
        else
            showTooltip(idx);
    }

    @Override
    default void selectSeries(GraphSeries info) {
        onSeriesClick(info);
    }

    @Override
    default boolean isSeriesEnabled(GraphSeries info) {
        return isSeriesAllowed(info);
    }

    // The panel leaves out the series at zero when zeros are hidden
    @Override
    default boolean isProcessGraph() {
        return isHideZeros();
    }

    // The panel sorts the series by value when the graph may be sorted, else by name
    @Override
    default boolean isRealtime() {
        return isSortable();
    }
}
