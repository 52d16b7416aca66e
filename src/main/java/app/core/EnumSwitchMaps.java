/*
 * Builds three lookup tables, one per enum, that turn a constant's ordinal into a small positive
 * label for switch statements, so that ordinal 0 maps to 1, ordinal 2 maps to 3, and so on. Each
 * array is sized by values().length, so any ordinal without an assignment keeps 0. Each assignment
 * sits in its own NoSuchFieldError handler, so one that fails is skipped and the rest of the
 * static initializer still runs.
 */
package app.core;

public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$app$core$ItemState;
    public static final int[] $SwitchMap$app$core$ItemType;
    public static final int[] $SwitchMap$app$core$ItemCategory;

    static {
        int[] stateMap = new int[ItemState.values().length];
        try {
            stateMap[0] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            stateMap[1] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            stateMap[2] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            stateMap[3] = 4;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$app$core$ItemState = stateMap;
        int[] typeMap = new int[ItemType.values().length];
        try {
            typeMap[0] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            typeMap[1] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            typeMap[2] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            typeMap[3] = 4;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$app$core$ItemType = typeMap;
        int[] categoryMap = new int[ItemCategory.values().length];
        try {
            categoryMap[0] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            categoryMap[1] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            categoryMap[2] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            categoryMap[3] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            categoryMap[4] = 5;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$app$core$ItemCategory = categoryMap;
    }
}
