/*
 * Shows BatteryPopupFragment, with no arguments, inside a popup activity as soon as it is created.
 */
package ccc71.at.activities.battery;

import android.os.Bundle;

import app.core.FragmentPopupActivity;
import app.core.BatteryPopupFragment;

public class at_battery_popup extends FragmentPopupActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        showFragment(BatteryPopupFragment.class, null);
    }
}
