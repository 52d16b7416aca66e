/*
 * Gives a battery condition item a summary of the current charge level, taken from
 * at_battery_receiver's latest estimate and formatted either short or long depending on the color
 * source's shortFormat flag.
 */
package app.battery;

import android.content.Context;

import ccc71.at.receivers.phone.at_battery_receiver;

public class BatteryStatusItem extends BatteryLevelCondition {


    public BatteryStatusItem(Context context, ColorDataSource colorSource) {
        super(context, colorSource);
    }

    @Override
    public String getSummary() {
        if (colorSource.shortFormat) {
            BatteryEstimate estimate = at_battery_receiver.getEstimate(context);
            int battStatus = at_battery_receiver.getStatus(estimate);
            int battHealth = at_battery_receiver.getHealth(estimate);
            // The level depends on the estimate and on the status and health read from it, so
            // these three calls have to run in this order on the same estimate.
            int curLevel = at_battery_receiver.getLevel(estimate, battStatus, battHealth);
            return ValueFormatter.formatShort(curLevel);
        } else {
            BatteryEstimate estimate = at_battery_receiver.getEstimate(context);
            int battStatus = at_battery_receiver.getStatus(estimate);
            int battHealth = at_battery_receiver.getHealth(estimate);
            int curLevel = at_battery_receiver.getLevel(estimate, battStatus, battHealth);
            return ValueFormatter.format(context, curLevel);
        }
    }

    /**
     * No details view is offered for this item.
     */
    @Override
    public boolean hasDetails() {
        return false;
    }
}
