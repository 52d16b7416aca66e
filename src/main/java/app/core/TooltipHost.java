package app.core;

import java.util.Date;
import java.util.List;

/**
 * A graph whose values the data panel and the context popup show: its series, the selected point
 * and the processes it hides.
 */
public interface TooltipHost {
    boolean isProcessGraph();

    boolean isRealtime();

    void selectSeries(GraphSeries info);

    boolean isSeriesEnabled(GraphSeries info);

    int getValue(GraphSeries info, int position);

    String formatValue(GraphSeries info, int value);

    Date getDate(int position);

    int findIndex(long time);

    void invalidate();

    List<GraphSeries> getDataList();

    int getCurrentIndex();

    int getHistorySize();

    List<Integer> getHiddenProcesses();

    int getSelectedPid();

    void selectIndex(int idx);
}
