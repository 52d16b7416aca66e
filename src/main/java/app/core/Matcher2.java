package app.core;

/**
 * Predicate over menu items; accept returns true for items that match.
 */
public interface Matcher2 {
    boolean accept(MenuItemImpl item);
}
