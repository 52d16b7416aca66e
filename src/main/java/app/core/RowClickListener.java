package app.core;

import android.view.View;

import lib3c.app.battery.widgets.ccc71_history_text_row;

/**
 * Clicks on a history row, by mode: 5 is the switching column of a text row's header, which tells
 * the row's view-switch listener (a text row has no percent mode of its own, so it reports false).
 */
public final class RowClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public RowClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 5: {
                ccc71_history_text_row row = (ccc71_history_text_row) target;
                if (row.viewSwitchListener != null)
                    row.viewSwitchListener.onStateChanged(false);
                break;
            }
        }
    }
}
