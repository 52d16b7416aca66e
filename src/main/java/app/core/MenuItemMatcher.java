/*
 * Single-method test that decides whether a menu item is accepted.
 */
package app.core;

import androidx.appcompat.view.menu.MenuItemImpl;

public interface MenuItemMatcher {
    boolean accept(MenuItemImpl item);
}
