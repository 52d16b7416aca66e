package app.core;

import lib3c.ui.graphs.widgets.lib3c_data_panel;

/**
 * A display update of the graph data panel waiting to run on its handler.
 */
public final class PendingUpdate implements Runnable {
    public final lib3c_data_panel panel;
    public final int index;

    public PendingUpdate(lib3c_data_panel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void run() {
        panel.updateDisplay(index);
    }
}
