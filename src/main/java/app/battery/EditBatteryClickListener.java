/*
 * Forwards each click, with the clicked view, to the target task's editEntry.
 */
package app.battery;

import android.view.View;

public final class EditBatteryClickListener implements View.OnClickListener {
    public final BatteryCompareTask target;

    public EditBatteryClickListener(BatteryCompareTask target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.editEntry(view);
    }
}
