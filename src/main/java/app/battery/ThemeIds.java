/*
 * Holds a fixed, shared array of three integer identifiers.
 */
package app.battery;

public abstract class ThemeIds {
    public static final int[] THEME_IDS = {2130968736, 2130968874, 2130969672};
}
