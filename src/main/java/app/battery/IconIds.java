/*
 * Holds one int constant, ic_launcher, for code referencing that identifier.
 */
package app.battery;

public final class IconIds {

    public static final int ic_launcher = 2131623936;
}
