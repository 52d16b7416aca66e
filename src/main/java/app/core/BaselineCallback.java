package app.core;

import androidx.appcompat.widget.AppCompatImageButton;

import ccc71.bmw.R;

/**
 * Takes the baseline of AppBatteryStatsFragment once the since-0 stats it asked for are loaded:
 * they become the saved baseline, the fragment turns to baseline mode with the usage type it had
 * before, the reset button shows "cancel", and the stats are loaded again against the baseline.
 */
public final class BaselineCallback implements LoadCallback {
    public final AppBatteryStatsFragment fragment;
    public final AppCompatImageButton button;
    public final int usageType;

    public BaselineCallback(AppBatteryStatsFragment fragment, AppCompatImageButton button, int usageType) {
        this.fragment = fragment;
        this.button = button;
        this.usageType = usageType;
    }

    @Override
    public final void onResult(boolean loaded) {
        if (!loaded || fragment.stats == null) {
            return;
        }
        fragment.baselineStats = fragment.stats;
        fragment.saveBaseline();
        fragment.sinceMode = -1;
        fragment.usageType = usageType;
        if (button != null) {
            button.setImageResource(DisplayUtil.isLightTheme() ? R.drawable.navigation_cancel_light : R.drawable.navigation_cancel);
        }
        fragment.bindStatsService(null);
    }
}
