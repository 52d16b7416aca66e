/*
 * Indicator item for the sum of at_mA_receiver.current and extraCurrent in mA, recomputed from
 * those static fields on every call.
 */
package app.battery;

import android.content.Context;

import ccc71.at.receivers.phone.at_mA_receiver;

public class TotalCurrentItem extends IndicatorItem {

    public TotalCurrentItem(Context context, ColorDataSource dataSource) {
        super(context, dataSource);
    }

    @Override
    public int getColor() {
        int total = at_mA_receiver.extraCurrent + at_mA_receiver.current;
        int color;
        // The sign of the sum picks the color, e.g. current -300 and extraCurrent 120 give -180
        // and the negative color.
        if (total == 0) {
            color = ObjectUtils.neutralColor;
        } else if (total < 0) {
            color = ObjectUtils.negativeColor;
        } else {
            color = ObjectUtils.positiveColor;
        }

        return color;
    }

    @Override
    public int getValue() {
        return at_mA_receiver.extraCurrent + at_mA_receiver.current;
    }

    @Override
    public String getText() {
        int power = at_mA_receiver.extraCurrent + at_mA_receiver.current;
        // Positive sums get '+': 180 gives "+180mA" and -180 gives "-180mA".
        return (power > 0 ? "+" : "") +
                power +
                "mA";
    }

    @Override
    public boolean isPercent() {
        return false;
    }
}
