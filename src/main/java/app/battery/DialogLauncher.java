/*
 * Declares a single method that takes an activity and a DialogListener.
 */
package app.battery;

import android.app.Activity;

public interface DialogLauncher {
    void show(Activity activity, DialogListener listener);
}
