/*
 * Routes profile-selector events to a BatteryStatusFragment. Cancelling opens the battery wizard
 * in skip mode. Change and save redraw the fragment. Start switches the host activity's tabs and
 * refreshes a battery monitor detail pane when one is shown.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.content.Intent;

import lib3c.app.battery_monitor.wizards.at_wizard_battery;

public class BatteryWizardListener implements ProfileSelector.Listener {
    public final BatteryStatusFragment fragment;

    public BatteryWizardListener(BatteryStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onSelect(int which) {
    }

    @Override
    public void onCancel() {
        // allow skipping
        Intent intent = new Intent(fragment.getAppContext(), at_wizard_battery.class);
        intent.putExtra("skip", true);
        // Request code 101 lets the fragment's onActivityResult pick out this wizard's result.
        fragment.startActivityForResult(intent, 101);
    }

    @Override
    public void onChange(ListItem item) {
        // update display
        fragment.refreshUi();
    }

    @Override
    public void onSave(ListItem item) {
        // update display
        fragment.refreshUi();
    }

    @Override
    public void onStart() {
        // switch to markers tab
        TabHostActivity parent = (TabHostActivity) fragment.getActivity();
        if (parent != null)
            parent.selectTab("markers");

        // switch to graphics tab
        parent = (TabHostActivity) fragment.getActivity();
        if (parent != null)
            parent.selectTab("graphics");

        // Only a BatteryMonitorFragment detail pane is refreshed; any other detail type is left as
        // it is.
        if (fragment.detailFragment != null && fragment.detailFragment instanceof BatteryMonitorFragment) {
            BatteryMonitorFragment monitor = (BatteryMonitorFragment) fragment.detailFragment;
            monitor.refresh();
        }
    }
}
