package app.core;

import android.content.DialogInterface;
import android.util.Log;

import lib3c.lib3c_root;

/**
 * Buttons of the tabs' dialogs, by mode: 0 closes the calibration tab's charger question without
 * saving, to be asked again; 2 and 3 reboot the device (root) after the system helper was installed, from the
 * statistics tabs.
 */
public final class ClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    public ClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                // The question closes; forgetting it lets the next refresh ask again.
                ((CalibrationFragment) target).dialog = null;
                break;
            }
            case 2:
            case 3: {
                dialog.dismiss();
                // The shell must not run on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.w("3c.app.bm", "Rebooting to activate the system helper");
                        lib3c_root.runCommand("reboot");
                    }
                }, "reboot").start();
                break;
            }
        }
    }
}
