/*
 * Sorts ccc71_bs_wl entries by descending share: primaryShare in mode 1, secondaryShare in mode 2,
 * and their sum in any other mode. Equal shares fall back to counts, with the larger count first.
 */
package app.core;

import java.util.Comparator;

import lib3c.battery.utils.ccc71_bs_wl;

public final class BatteryStatsComparator implements Comparator {
    public final int sortMode;

    public BatteryStatsComparator(final int mode) {
        this.sortMode = mode;
    }

    @Override
    public final int compare(final Object arg0, final Object arg1) {
        final ccc71_bs_wl bs1 = (ccc71_bs_wl) arg0;
        final ccc71_bs_wl bs2 = (ccc71_bs_wl) arg1;
        double value2;
        double value1;
        switch (this.sortMode) {
            case 1:
                value1 = bs1.primaryShare;
                value2 = bs2.primaryShare;
                break;
            case 2:
                value1 = bs1.secondaryShare;
                value2 = bs2.secondaryShare;
                break;
            default:
                value1 = bs1.secondaryShare + bs1.primaryShare;
                value2 = bs2.secondaryShare + bs2.primaryShare;
                break;
        }
        // A larger share returns -1, which puts it first.
        if (value1 > value2) {
            return -1;
        }
        if (value1 < value2) {
            return 1;
        }
        // For equal values this compares the counts that match the mode. In the default mode the
        // count is the sum of secondaryCount, otherCount and primaryCount.
        if (Double.doubleToLongBits(value1) == Double.doubleToLongBits(value2)) {
            long other;
            long current;
            switch (this.sortMode) {
                case 1:
                    other = bs2.primaryCount;
                    current = bs1.primaryCount;
                    break;
                case 2:
                    other = bs2.secondaryCount;
                    current = bs1.secondaryCount;
                    break;
                default:
                    other = bs2.secondaryCount + bs2.otherCount + bs2.primaryCount;
                    current = bs1.secondaryCount + bs1.otherCount + bs1.primaryCount;
                    break;
            }
            // A count of 5 against 8 gives 3, so arg0 sorts after arg1.
            return (int) (other - current);
        }
        // This is reached only when neither comparison held and the bit patterns differ, as with
        // NaN or 0.0 against -0.0. The raw bits decide the order, so 0.0 sorts before -0.0.
        if (Double.doubleToLongBits(value1) > Double.doubleToLongBits(value2)) {
            return -1;
        }
        return 1;
    }
}
