package app.core;

import android.view.View;

/**
 * Clicks that open a tab's context menu. Mode 5: the charging icons and the current of the status
 * tab open its display options (graph, history, units, colours).
 */
public class MultiClickListener implements View.OnClickListener {
    public final int mode;
    public final BaseFragment fragment;

    public MultiClickListener(int mode, BaseFragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.registerForContextMenu(v);
        v.showContextMenu();
    }
}
