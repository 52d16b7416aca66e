package app.core;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * List helpers, and the helpers of the enumerations the app keeps as ints: such a value is its
 * constant's ordinal plus one (0 for none), so the n values of a type are 1 to n.
 */
public final class ListUtils {

    /** The element count places before the end (0 = last), or null when there is none. */
    public static Object getFromEnd(List list, int count) {
        if (list == null) {
            return null;
        }
        int index = list.size() - 1 - count;
        return index >= 0 ? list.get(index) : null;
    }

    /** Records the products of the purchases the store reported as owned. */
    public static void process(List purchases) {
        if (purchases == null) {
            return;
        }
        for (Object item : purchases) {
            if (item instanceof Purchase) {
                PrefsHolder.sPids.addAll(((Purchase) item).getSkus());
            }
        }
        PrefsHolder.sPurchasesReceived = true;
    }

    /** The values 1 to count of a type of count constants. */
    public static int[] typeValues(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int[] constants(int count) {
        return typeValues(count);
    }

    public static int[] entriesOf(int count) {
        return typeValues(count);
    }

    public static int[] getValues(int count) {
        return typeValues(count);
    }

    /** The ordinal of a value (0 for none as well as for the first constant). */
    public static int ordinalOf(int value) {
        return value == 0 ? 0 : value - 1;
    }

    /** The position of a value in the values of its type: its ordinal. */
    public static int indexOfValue(int value) {
        return ordinalOf(value);
    }

    /** The code a value is written with: its ordinal. */
    public static int wireValue(int value) {
        return ordinalOf(value);
    }

    /** The stored index of a widget type value. */
    public static int toWidgetType(int value) {
        return ordinalOf(value);
    }

    public static int typeIndex(int value) {
        return ordinalOf(value);
    }

    /** The marker type (index of its colour) of a marker event value. */
    public static int toMarkerType(int value) {
        return ordinalOf(value);
    }
}
