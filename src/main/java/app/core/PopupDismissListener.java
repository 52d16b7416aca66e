package app.core;

import android.widget.PopupWindow;

import lib3c.app.battery.widgets.ccc71_graph_view;

/**
 * The value popup of a graph was closed: the graph forgets it, so the next selection opens a new
 * one, and its selection is cleared.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final ccc71_graph_view view;
    public final int mode;

    public PopupDismissListener(ccc71_graph_view view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void onDismiss() {
        view.tooltipPopup = null;
        view.selectIndex(-1);
    }
}
