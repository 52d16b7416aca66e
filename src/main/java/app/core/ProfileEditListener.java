package app.core;

import android.app.Activity;

/**
 * Told the colour picked for the marker type of the statistic chosen on the markers tab: the type
 * takes it (MultiActionHandler, BatteryLoadTask 2).
 */
public final class ProfileEditListener implements ColorPickerDialog.OnColorChangedListener {
    public final int kind;
    public final MarkListFragment fragment;
    public final Activity activity;

    public ProfileEditListener(int kind, MarkListFragment fragment, Activity activity) {
        this.kind = kind;
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void colorChanged(int color) {
        new MultiActionHandler(kind, fragment, activity).onValueChanged(color);
    }

    @Override
    public void colorSelected(int color) {
        // nothing shows the type's colour before OK: only colorChanged stores it
    }
}
