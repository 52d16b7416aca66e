/*
 * A click listener with two behaviours, chosen by which constructor built it. Mode 0, from battery
 * state data and a SeekBar, scales the capacity by a percentage into SdkUtil's static fields and
 * centres the bar on that value. Mode 1, from a charger config and a drop-down, asks for
 * confirmation in the owning activity. If there is no activity, it calls the config's callback
 * directly with the stored value.
 */
package app.battery;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import lib3c.ui.widgets.lib3c_drop_down;

public final class ViewClickHandler implements View.OnClickListener
{
    /**
     * Set only by the constructors: 1 for the charger-config form and 0 for the battery-state
     * form.
     */
    public final int mode;
    public final Object target;
    public final View view;
    public final int value;

    public ViewClickHandler(ChargerConfigHolder chargerConfigHolder, lib3c_drop_down dropDown, int i)
    {
        mode = 1;
        this.target = chargerConfigHolder;
        this.view = dropDown;
        this.value = i;
    }

    public ViewClickHandler(BatteryStateData batteryStateData, int i, SeekBar seekBar)
    {
        mode = 0;
        this.target = batteryStateData;
        this.value = i;
        this.view = seekBar;
    }

    @Override
    public final void onClick(View view)
    {
        int mode = this.mode;
        int value = this.value;
        View container = this.view;
        Object target = this.target;
        switch (mode) {
            case 0:{
                BatteryStateData b = (BatteryStateData) target;
                SeekBar seek = (SeekBar) container;
                // These statics are shared, so every mode-0 click overwrites values that other
                // code reading SdkUtil will see.
                SdkUtil.baseValue = b.capacity;
                // Multiplies before dividing so little is lost to integer division. A capacity of
                // 3000 at value 80 gives 2400; a capacity of 1000 at 33 gives 330.
                SdkUtil.scaledValue = SdkUtil.baseValue * value / 100;
                // A max of twice the scaled value puts the progress thumb at the midpoint, for
                // example max 4800 and progress 2400.
                seek.setMax(SdkUtil.scaledValue * 2);
                seek.setProgress(SdkUtil.scaledValue);
                break;
            }
            default:{
                ChargerConfigHolder b = (ChargerConfigHolder) target;
                lib3c_drop_down viewSeekBars = (lib3c_drop_down) container;
                // If the referenced drop-down is gone, the click does nothing at all.
                lib3c_drop_down dropDown = (lib3c_drop_down) b.dropDownRef.get();
                if (dropDown != null) {
                    Activity activity = dropDown.getActivity();
                    if (activity != null) {
                        activity.setTheme(UiUtils.getActivityTheme());
                        // Title and message come from the drop-down given to the constructor,
                        // while the activity comes from the one held by the config's reference.
                        new ConfirmDialog(activity, viewSeekBars.confirmTitle, viewSeekBars.confirmMessage, new ConfigClickListener(b, value));
                    } else {
                        Log.d("3c.ui", "Cannot delete charger config, no activity context!");
                        // Without an activity to show a dialog, the action is confirmed directly
                        // with the stored value, if a callback is set.
                        ValueCallback valueCallback = b.callback;
                        if (valueCallback != null) {
                            valueCallback.onConfirm(value);
                        }
                    }
                }
                break;
            }
        }
    }
}
