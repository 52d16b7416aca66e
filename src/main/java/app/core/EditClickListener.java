package app.core;

import android.view.View;

/**
 * The edit button of the manage batteries dialog: forwards the click, with the battery, to the
 * dialog.
 */
public final class EditClickListener implements View.OnClickListener {
    public final DialogHolder host;
    public final Battery battery;

    public EditClickListener(DialogHolder host, Battery battery) {
        this.host = host;
        this.battery = battery;
    }

    @Override
    public final void onClick(View v) {
        host.onEditClick(battery, v);
    }
}
