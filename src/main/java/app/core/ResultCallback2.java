package app.core;

import android.view.View;

/**
 * Told the result of a search or of a screen started for a result: the data found and whether
 * there was any. Mode 0: the backups of the app of an OpenAppDialog; its "open backup" button
 * shows only when there are some.
 */
public class ResultCallback2 {
    public final Object target;
    public final int mode;

    public ResultCallback2(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    public void onResult(Object data, boolean found) {
        switch (this.mode) {
            case 0: {
                View button = ((OpenAppDialog) this.target).findViewById(ccc71.bmw.R.id.button_open_backup);
                if (button != null) {
                    button.setVisibility(found ? View.VISIBLE : View.GONE);
                }
                break;
            }
        }
    }
}
