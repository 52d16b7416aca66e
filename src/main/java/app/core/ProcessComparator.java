package app.core;

import java.util.Comparator;

import lib3c.ui.graphs.widgets.lib3c_data_panel;

/**
 * Orders the process series of the data panel by their value at the selected entry, highest
 * first.
 */
public final class ProcessComparator implements Comparator<Object> {
    public final lib3c_data_panel panel;

    public ProcessComparator(lib3c_data_panel panel) {
        this.panel = panel;
    }

    @Override
    public int compare(Object a, Object b) {
        int va = panel.history.getValue((GraphSeries) a, panel.selectedIndex);
        int vb = panel.history.getValue((GraphSeries) b, panel.selectedIndex);
        return Integer.compare(vb, va);
    }
}
