/*
 * Indicator item for the battery current in mA. It reads the static at_mA_receiver.current on
 * every call, so color, value and text all use the latest reading.
 */
package app.battery;

import android.content.Context;

import ccc71.at.receivers.phone.at_mA_receiver;

public class CurrentItem extends IndicatorItem {

    public CurrentItem(Context context, ColorDataSource dataSource) {
        super(context, dataSource);
    }

    @Override
    public int getColor() {
        int current = at_mA_receiver.current;
        int color;
        // Zero, negative and positive currents map to the neutral, negative and positive colors.
        if (current == 0) {
            color = ObjectUtils.neutralColor;
        } else if (current < 0) {
            color = ObjectUtils.negativeColor;
        } else {
            color = ObjectUtils.positiveColor;
        }

        return color;
    }

    @Override
    public int getValue() {
        return at_mA_receiver.current;
    }

    @Override
    public String getText() {
        int power = at_mA_receiver.current;
        // Only positive values get a '+', and negatives keep their own sign: 250 gives "+250mA",
        // -300 gives "-300mA", 0 gives "0mA".
        return (power > 0 ? "+" : "") +
                power +
                "mA";
    }

    @Override
    public boolean isPercent() {
        return false;
    }
}
