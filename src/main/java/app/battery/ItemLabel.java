/*
 * Holds a mutable label; the constructor ignores its source argument.
 */
package app.battery;

public final class ItemLabel {
    public String label;

    public ItemLabel(ItemSource source) { }
}
