/*
 * Boot hooks that insert history markers at boot and report whether boot-time work is needed.
 * backgroundBoot checks three preferences, each only while markers are enabled: a marker on every
 * boot, one when the kernel version changed, and one when the ROM build name changed. The last
 * seen kernel and ROM are kept in preferences for the next comparison. isRequired returns true
 * when any of those preferences is on; otherwise it follows the recording state.
 */
package lib3c.ui;

import android.content.Context;
import android.os.Build;

import app.core.BatteryUiUtils;
import app.core.BootHooks;
import app.core.DisplayUtil;
import app.core.ListHelper;
import app.core.PrefsEditor;

import ccc71.bmw.R;

public class lib3c_boot implements BootHooks {
    @Override
    public void backgroundBoot(Context context) {
        if (BatteryUiUtils.areMarkersEnabled(context) && DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_MARKERS_AUTO), false)) {
            ListHelper.insertMarker(context, 7, context.getString(R.string.text_marker_boot), 0, null);
        }

        if (BatteryUiUtils.areMarkersEnabled(context) && DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_MARKERS_KERNEL), false)) {
            String lastKernel = DisplayUtil.getPrefs().getString("lastKernel", "", false);
            String currentKernel = System.getProperty("os.version");
            // System.getProperty can return null, in which case nothing is compared or stored.
            if (currentKernel != null && !currentKernel.equals(lastKernel)) {
                // no marker on first run
                if (lastKernel.length() != 0)
                    ListHelper.insertMarker(context, 6, currentKernel, 0, null);
                PrefsEditor editor = new PrefsEditor(DisplayUtil.getPrefs());
                // The new version is saved even on first run, so the next boot compares against
                // it.
                editor.putString("lastKernel", currentKernel);
                DisplayUtil.commit(editor);
            }
        }

        if (BatteryUiUtils.areMarkersEnabled(context) && DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_MARKERS_ROM), false)) {
            String lastROM = DisplayUtil.getPrefs().getString("lastROM", "", false);
            String currentROM = Build.DISPLAY;
            if (!currentROM.equals(lastROM)) {
                // Saved before the marker, so an empty ROM name is still remembered and marks
                // nothing on later boots.
                PrefsEditor editor = new PrefsEditor(DisplayUtil.getPrefs());
                editor.putString("lastROM", currentROM);
                DisplayUtil.commit(editor);
                // no marker for an empty ROM name
                if (currentROM.length() != 0) {
                    // Example: "ABCDEFGHIJKLMN" (14 characters) becomes "ABCDEFGHIJ...", so marker
                    // text is at most 13 characters.
                    if (currentROM.length() > 10) {
                        currentROM = currentROM.substring(0, 10) + "...";
                    }
                    ListHelper.insertMarker(context, 5, currentROM, 0, null);
                }
            }
        }
    }

    @Override
    public void preBoot(Context context) {

    }

    @Override
    public void postBoot(Context context) {

    }

    @Override
    public void shutdownCleanup(Context context) {

    }

    @Override
    public boolean isRequired(Context context) {
        // With no context there is no preference to read, so boot work is reported as not
        // required.
        if (context == null)
            return false;

        if (BatteryUiUtils.areMarkersEnabled(context) && DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_MARKERS_AUTO), false))
            return true;

        if (BatteryUiUtils.areMarkersEnabled(context) && DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_MARKERS_KERNEL), false))
            return true;

        if (BatteryUiUtils.areMarkersEnabled(context) && DisplayUtil.getPrefs().getBoolean(context.getString(R.string.PREFSKEY_MARKERS_ROM), false))
            return true;

        // otherwise only required while recording
        return DisplayUtil.isRecording(context);
    }
}
