package app.core;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import lib3c.service.boot.lib3c_boot_service;

/**
 * Applies a switched marker kind of the markers screen at once: 0 kernel, 1 ROM and 2 auto
 * markers are written at boot, so the boot receiver follows them; 3 charge and 4 battery markers
 * are written by the monitor, which is refreshed.
 */
public final class MarkerChangeCallback implements PreferenceChangeListener2 {
    public final Fragment fragment;
    public final int kind;

    public MarkerChangeCallback(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (fragment.getActivity() == null) {
            return true;
        }
        // stored first, so the receiver and the monitor read the new value
        PrefsEditor editor = DisplayUtil.getEditor();
        editor.putBoolean(preference.getKey(), (Boolean) newValue);
        DisplayUtil.commit(editor);
        if (kind <= 2) {
            lib3c_boot_service.updateBootReceiver(fragment.getActivity());
        } else {
            BatteryMonitor.refresh(fragment.getActivity());
        }
        return true;
    }
}
