package app.core;

/**
 * The int enumeration helpers under the names CleanupSchedule calls them by (ListUtils holds
 * them): the values of a type, and a value's ordinal.
 */
public final class EnumOrdinals {
    public static int[] values(int count) {
        return ListUtils.typeValues(count);
    }

    public static int ordinal(int value) {
        return ListUtils.ordinalOf(value);
    }
}
