/*
 * Mutable record of an item's type and its display and configuration fields, with no behavior of
 * its own.
 */
package app.core;

public final class ItemDescriptor {
    public final int type;
    public boolean visible, defaultDisabled;
    public String value, label, description, iconName, hint;
    public Class targetClass;
    public int flags, minValue, order, group, extra1, extra2;

    /**
     * The short form sets only type and value, and marks the item visible and not disabled.
     */
    public ItemDescriptor(final int type, final String value) {
        defaultDisabled = false;
        visible = true;
        this.type = type;
        this.value = value;
    }

    /**
     * The long form sets everything except value, label and description, which stay null, and
     * defaultDisabled, which stays false.
     */
    public ItemDescriptor(final boolean visible, final int type, final Class targetClass, final int flags,
                          final String iconName, final String hint, final int minValue, final int order, final int group,
                          final int extra1, final int extra2) {
        this.visible = visible;
        this.type = type;
        this.targetClass = targetClass;
        this.flags = flags;
        this.iconName = iconName;
        this.hint = hint;
        this.minValue = minValue;
        this.order = order;
        this.group = group;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }
}
