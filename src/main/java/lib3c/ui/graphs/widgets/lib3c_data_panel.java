/*
 * A vertical panel that shows the values of a graph's series at one point in its history: a title
 * bar with previous and next step buttons, the point's time and a close button, over a two-column
 * grid backed by a DataPanelAdapter. setParams supplies the TooltipHost data source, after which
 * updateDisplay(index) reads dates, series, hidden processes and values from it. The adapter's
 * list is rebuilt only when the history size or selected pid changed, the list is empty, or a
 * process graph moves to another index; otherwise only the adapter's mode changes. Rebuilt lists
 * place kernel series (id at most 0) before process series, each sorted by a comparator chosen by
 * whether the history is realtime.
 */
package lib3c.ui.graphs.widgets;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.ActionClickListener;
import app.core.DisplayUtil;
import app.core.DataPanelAdapter;
import app.core.FormatUtils;
import app.core.GraphSeries;
import app.core.PendingUpdate;
import app.core.ProcessComparator;
import app.core.SortComparator;
import app.core.StepTouchListener;
import app.core.TooltipHost;

import ccc71.bmw.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import lib3c.ui.widgets.lib3c_full_size_grid_view;

public class lib3c_data_panel extends LinearLayout {

    public final static int defaultMode = 0;

    public final Handler mainHandler;
    public TextView titleView;
    public ImageView nextButton;
    public ImageView prevButton;
    public ImageView closeButton;
    public lib3c_full_size_grid_view gridView;

    public PendingUpdate pendingUpdate;
    public long lastUpdate;

    public float textSize;

    /**
     * Starting at -1 means the first updateDisplay call sees a size change and rebuilds the list,
     * as long as the host reports a non-negative size.
     */
    public int selectedIndex = -1;
    public int lastHistorySize = -1;
    /**
     * Only updated on the rebuild path, so a pid change keeps forcing rebinds until one happens.
     */
    public int lastSelectedPid = 0;

    /**
     * Data source set by setParams; updateDisplay returns at once while it is null.
     */
    public TooltipHost history;
    public boolean showTime;
    @SuppressWarnings("FieldCanBeLocal")
    public boolean showDetails;

    public DataPanelAdapter adapter;

    public lib3c_data_panel(Context context) {
        super(context);

        mainHandler = new Handler(Looper.getMainLooper());

        initViews(context);
    }

    public lib3c_data_panel(Context context, AttributeSet attrs) {
        super(context, attrs);

        mainHandler = new Handler(Looper.getMainLooper());

        initViews(context);
    }

    /**
     * Called from both constructors; builds the title bar first and the grid below it, in that
     * order, inside this vertical layout.
     */
    public final void initViews(Context context) {
        // set this layout linear vertical
        setOrientation(LinearLayout.VERTICAL);

        setClickable(true);

        // calc texts size
        textSize = 0.7f * DisplayUtil.getTextScale();

        // 8 dp in pixels; for example a density of 2.0 gives 16 px padding and 8 px half padding.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        int halfPadding = padding / 2;

        // horizontal panel with date and buttons
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(padding, halfPadding, padding, 0);

        // add title view
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(textSize);
        titleView.setSingleLine(true);
        titleView.setPadding(padding, padding, padding, padding);

        prevButton = new ImageView(context);
        prevButton.setImageResource(DisplayUtil.isLightTheme() ? R.drawable.av_previous_light : R.drawable.av_previous);
        // The step listeners get this panel and a direction, -1 for previous and 1 for next.
        prevButton.setOnTouchListener(new StepTouchListener(this,-1));
        // add views
        titleBar.addView(prevButton);
        // Zero width with weight 1 makes the title take all space left between the buttons.
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        nextButton = new ImageView(context);
        nextButton.setImageResource(DisplayUtil.isLightTheme() ? R.drawable.av_next_light : R.drawable.av_next);
        nextButton.setOnTouchListener(new StepTouchListener(this,1));
        titleBar.addView(nextButton);

        closeButton = new ImageView(context);
        closeButton.setImageResource(DisplayUtil.isLightTheme() ? R.drawable.ic_close_light : R.drawable.ic_close);
        closeButton.setPadding(padding, 0, padding, 0);
        closeButton.setOnClickListener(new ActionClickListener(7, this));
        titleBar.addView(closeButton);

        // add title block
        addView(titleBar);

        // main details view
        gridView = new lib3c_full_size_grid_view(context);

        gridView.setNumColumns(2);

        adapter = new DataPanelAdapter(this);
        gridView.setAdapter(adapter);

        addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Stores the index before anything else so the adapter mode and button states below use it.
     */
    public final void updateDisplay(int index) {
        if (history == null) {
            return;
        }

        selectedIndex = index;

        boolean forceRebind = false;
        // check if data list has changed
        int currentSize = history.getHistorySize();
        int currentSelectedPid = history.getSelectedPid();
        if (currentSize != lastHistorySize) {
            forceRebind = true;
        }
        if (currentSelectedPid != lastSelectedPid) {
            // selected pid changed!
            forceRebind = true;
        }
        lastHistorySize = currentSize;

        // enable/disable buttons
        prevButton.setAlpha(selectedIndex > 0 ? 1.0f : 0.3f);
        // Buttons at the ends are dimmed; for example with 10 points and index 9, next is at 0.3
        // and previous at 1.0.
        nextButton.setAlpha(selectedIndex < currentSize - 1 ? 1.0f : 0.3f);

        // set title the current time or the selected one
        Context activityContext = getContext();
        String timeStr = "";
        Date nowDate = history.getDate(selectedIndex);
        // A missing date blanks the title while the grid is still updated.
        if (nowDate == null) {
            titleView.setText("");
        }
        else {
            long nowTime = nowDate.getTime();

            if (showTime) {
                // show with long form
                timeStr = FormatUtils.formatTimeLong(activityContext, nowDate);
            } else {
                // show with short format
                timeStr = FormatUtils.formatTimeShort(activityContext, nowDate);
            }

            // Points from today show only the time; other days get an abbreviated date in front.
            if (DateUtils.isToday(nowTime)) {
                titleView.setText(timeStr);
            } else {
                String dateStr = DateUtils.formatDateTime(activityContext, nowTime, DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
                titleView.setText(dateStr + " " + timeStr);
            }
        }

        // Fast path: with an unchanged, non-empty list, only the mode changes, except that a
        // process graph rebuilds whenever the index differs from the current mode.
        if (!forceRebind && adapter.items.size() > 0 && (!history.isProcessGraph() || adapter.mode == selectedIndex)) {
            adapter.mode = selectedIndex;
            adapter.notifyDataSetChanged();
            return;
        }

        // or set views from the points at the selected hour
        List<GraphSeries> dataList = history.getDataList();
        // then add all left processes in the list to this panel
        List<Integer> hiddenProcesses = history.getHiddenProcesses();

        // clear details list
        boolean hasIcons = false;


        List kernel = new ArrayList<GraphSeries>();
        List processes = new ArrayList<GraphSeries>();
        HashSet removed = new HashSet<GraphSeries>();

        if (dataList != null) {
            for (GraphSeries gs : dataList) {
                // Skips null series, hidden ids, process-graph series whose value at this index is
                // 0, and duplicates, since add on the set returns false for a series already seen.
                if (gs == null  || (hiddenProcesses != null && hiddenProcesses.contains(gs.id) ) || (history.isProcessGraph() && history.getValue(gs, selectedIndex) == 0) || !removed.add(gs)) {
                    continue;
                }
                if (gs.id <= 0) { //KERNEL
                    kernel.add(gs);
                    continue;
                }
                processes.add(gs);
            }
        }

        // Realtime data sorts processes with a ProcessComparator bound to this panel; stored
        // history uses SortComparator for both groups.
        if (history.isRealtime()) {
            Collections.sort(kernel, new SortComparator(4));
            Collections.sort(processes, new ProcessComparator(this));
        } else {
            Collections.sort(kernel, new SortComparator(5));
            Collections.sort(processes, new SortComparator(6));
        }
        lastSelectedPid = currentSelectedPid;

        List result = new ArrayList<GraphSeries>();
        result.addAll(kernel);
        result.addAll(processes);

        PackageManager pm = activityContext.getPackageManager();
        // hasIcons becomes true at the first entry that qualifies, either a kernel or system id or
        // an installed package name; an exception from getApplicationInfo, such as a missing
        // package, just moves on to the next entry.
        for (Object object : result) {
            GraphSeries gs = (GraphSeries) object;

            if (gs == null) continue;
            // kernel and system entries always count as having an icon
            if (gs.id == 0 || gs.id == -65 || gs.id == -66 || gs.id == -64 || gs.id == -67 || (gs.id <= -16 && gs.id >= -48)) {
                hasIcons = true;
                break;
            }
            if (gs.id > 0 && gs.name != null && gs.name.contains(".")) {
                try {
                    pm.getApplicationInfo(gs.name, 0);
                    hasIcons = true;
                    break;
                } catch (Exception ee) {
                    /* Do nothing */
                }
            }
        }

        // All adapter fields are set before the single notify, so the grid rebinds once with the
        // new list, index, highlighted pid and icon flag.
        adapter.items = result;
        adapter.mode = selectedIndex;
        adapter.highlightedId = currentSelectedPid;
        adapter.showIcons = hasIcons;
        adapter.notifyDataSetChanged();

        // set grid view height
        gridView.setGridViewHeight();
    }

    /**
     * Must be called before updateDisplay shows anything; longform chooses the long time format
     * for the title.
     */
    public void setParams(TooltipHost parent, boolean longform, boolean showDetails, int mode) {
        history = parent;
        showTime = longform;
        this.showDetails = showDetails;
    }

    public void setShowClose(boolean on) {
        // GONE removes the button from layout, so the weighted title takes its space.
        closeButton.setVisibility(on ? View.VISIBLE : View.GONE);
    }

}
