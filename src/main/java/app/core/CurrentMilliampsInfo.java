/*
 * Battery card that reports the battery current, read from a static field. It picks one of three
 * widget values by the sign of the current and formats the reading with an explicit plus sign when
 * positive. It reports itself as not supported.
 */
package app.core;

import android.content.Context;

import ccc71.at.receivers.phone.at_mA_receiver;

public class CurrentMilliampsInfo extends BatteryCard {
    public CurrentMilliampsInfo(Context context, WidgetData widgetData) {
        super(context, widgetData);
    }

    @Override
    public final int getValueIndex() {
        int current = at_mA_receiver.batteryCurrent;
        WidgetData data = this.widgetData;
        if (current == 0) {
            return data.zeroCurrentValue;
        }
        if (current < 0) {
            return data.negativeCurrentValue;
        }
        return data.positiveCurrentValue;
    }

    @Override
    public final int getMilliamps() {
        return at_mA_receiver.batteryCurrent;
    }

    @Override
    public final String getMilliampsText() {
        int current = at_mA_receiver.batteryCurrent;
        // Example: 250 gives "+250mA", -120 gives "-120mA", and 0 gives "0mA".
        return (current > 0 ? "+" : "") + current + "mA";
    }

    @Override
    public final boolean isSupported() {
        return false;
    }
}
