/*
 * Table from Mode ordinals to switch case numbers, built once at class load: ordinals 0, 3, 2 and
 * 1 map to cases 1 to 4, and any other slot stays 0.
 */
package app.core;

public abstract class EnumSwitchMap {
    public static final int[] $SwitchMap$c$c5;

    static {
        int[] map = new int[Mode.values().length];
        try {
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[3] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[1] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$c$c5 = map;
    }
}
