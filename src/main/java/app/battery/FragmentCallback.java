/*
 * Runs follow-up steps for a battery fragment, with the kind number given at construction choosing
 * the step. checkBatteryData opens a warning confirm dialog when the fragment has no battery data,
 * and passes a new callback of kind 2 as its answer handler. That answer reaches onResult's
 * default branch, which may show a prompt. Kind 1 instead starts a background BatteryFragmentTask
 * once the user confirms.
 */
package app.battery;

import androidx.fragment.app.FragmentActivity;

import ccc71.bmw.R;

public final class FragmentCallback implements HistoryListener, BooleanCallback {
    /**
     * Chooses the onResult branch: 1 runs the task on confirmation, and every other value takes
     * the prompt path.
     */
    public final int kind;
    public final BatteryFragment fragment;

    public FragmentCallback(BatteryFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // app.battery.BooleanCallback
    public final void onResult(boolean confirmed) {
        int i = this.kind;
        BatteryFragment fragment = this.fragment;
        switch (i) {
            // This branch never reads confirmed. It stops quietly when the fragment has no
            // activity or when either the preference check or the UI check says no.
            default:
                FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                if (PrefsUtil.shouldPrompt(activity)) {
                    boolean canShow = UiUtils.canShowPrompt(activity);
                    if (canShow) {
                        int i2 = BatteryFragment.CLASS_INIT;
                        if (canShow) {
                            DeviceUtils.showPrompt(activity);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                int i3 = BatteryFragment.CLASS_INIT;
                fragment.getClass();
                if (confirmed) {
                    new BatteryFragmentTask(fragment, 2).execute(new Void[0]);
                    return;
                }
                return;
        }
    }

    @Override // app.battery.HistoryListener
    public final void checkBatteryData() {
        int i = BatteryFragment.CLASS_INIT;
        BatteryFragment fragment = this.fragment;
        if (fragment.hasBatteryData()) {
            return;
        }
        new ConfirmDialog(fragment.getActivity(), 82, R.string.warning_battery_missing_data, new FragmentCallback(fragment, 2), false, true);
    }
}
