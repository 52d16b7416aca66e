package app.core;

import android.widget.PopupWindow;

import lib3c.app.battery.widgets.ccc71_graph_view;
import lib3c.ui.graphs.widgets.lib3c_multi_graph_view;

/**
 * The value popup of a graph was closed: the graph forgets it, so the next selection opens a new
 * one, and its selection is cleared. Mode 3 is a process graph (lib3c_multi_graph_view).
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final Object view;
    public final int mode;

    public PopupDismissListener(ccc71_graph_view view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    public PopupDismissListener(lib3c_multi_graph_view view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void onDismiss() {
        switch (mode) {
            case 3: {
                lib3c_multi_graph_view graph = (lib3c_multi_graph_view) view;
                graph.tooltipPopup = null;
                graph.setTooltipIndex(-1);
                break;
            }
            default: {
                ccc71_graph_view graph = (ccc71_graph_view) view;
                graph.tooltipPopup = null;
                graph.selectIndex(-1);
                break;
            }
        }
    }
}
