package app.core;

import android.view.MotionEvent;
import android.view.View;

import lib3c.ui.graphs.widgets.lib3c_data_panel;

/**
 * Previous and next buttons of the graph data panel: a touch moves the selected entry by step,
 * within the history.
 */
public final class StepTouchListener implements View.OnTouchListener {
    public final lib3c_data_panel panel;
    public final int step;

    public StepTouchListener(lib3c_data_panel panel, int step) {
        this.panel = panel;
        this.step = step;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN || panel.history == null) {
            return event.getAction() == MotionEvent.ACTION_UP;
        }
        int index = panel.selectedIndex + step;
        int size = panel.history.getHistorySize();
        if (index >= 0 && index < size) {
            panel.history.selectIndex(index);
        }
        return true;
    }
}
