package app.core;

import androidx.appcompat.widget.AppCompatImageButton;

import ccc71.bmw.R;

/**
 * Run on the UI thread to update a button from a background load. Kind 24: the reset button of
 * BatteryStatsFragment2 shows "cancel" while a reset point is loaded and "accept" (take one)
 * otherwise. Kind 25: the same for AppBatteryStatsFragment, whose reset point is its baseline.
 * Kind 10: the same for BatteryStatsFragment, whose reset point is its refStats.
 */
public final class ButtonUpdater implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object view;

    public ButtonUpdater(int kind, Object owner, Object view) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
        if (kind == 24 || kind == 25 || kind == 10) {
            Object resetPoint = kind == 24 ? ((BatteryStatsFragment2) owner).resetStats : kind == 10 ? ((BatteryStatsFragment) owner).refStats : ((AppBatteryStatsFragment) owner).baselineStats;
            AppCompatImageButton button = (AppCompatImageButton) view;
            boolean light = DisplayUtil.isLightTheme();
            if (resetPoint != null) {
                button.setImageResource(light ? R.drawable.navigation_cancel_light : R.drawable.navigation_cancel);
            } else {
                button.setImageResource(light ? R.drawable.ic_action_accept_light : R.drawable.ic_action_accept);
            }
        }
    }
}
