/*
 * Picks a system settings screen from whichever of three extras the launching intent has, starts
 * it in a new task and then closes itself.
 */
package lib3c.android.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

/**
 * Opens a system settings screen for a shortcut, then closes: battery usage
 * ("ccc71.at.batt.usage"), battery saver ("ccc71.at.batt.saver") or battery optimisation
 * ("ccc71.at.cpu.optim").
 */
public class lib3c_settings_activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String action = null;
        // The extras are tested in this order, so when several are present the first match wins.
        if (in.hasExtra("ccc71.at.batt.usage")) {
            action = Intent.ACTION_POWER_USAGE_SUMMARY;
        } else if (in.hasExtra("ccc71.at.batt.saver")) {
            action = Settings.ACTION_BATTERY_SAVER_SETTINGS;
        } else if (in.hasExtra("ccc71.at.cpu.optim")) {
            action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS;
        }
        if (action != null) {
            try {
                // When no activity handles the action, the exception is only logged.
                startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                Log.e("3c.ui", "No settings screen for " + action, e);
            }
        }
        // finish runs in every case, including when no extra matched, so this activity never stays
        // on screen.
        finish();
    }
}
