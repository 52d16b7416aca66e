package app.core;

import android.view.View;

import lib3c.ui.graphs.widgets.lib3c_data_panel;

/**
 * Clicks in the graph data panel. Mode 4: a series row, which selects that series in the graph.
 * Mode 7: the close button, which clears the graph selection and so hides the panel.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object arg;

    public ActionClickListener(int mode, Object target, Object arg) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }

    public ActionClickListener(int mode, Object target) {
        this(mode, target, null);
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 4: {
                DataPanelAdapter adapter = (DataPanelAdapter) target;
                adapter.panel.history.selectSeries((GraphSeries) arg);
                break;
            }
            case 7: {
                lib3c_data_panel panel = (lib3c_data_panel) target;
                if (panel.history != null) {
                    panel.history.selectIndex(-1);
                } else {
                    panel.setVisibility(View.GONE);
                }
                break;
            }
        }
    }
}
