package app.core;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Implemented by classes that manage a certain portion of menu presentation and behavior.
 */
public interface MenuPresenter {

    /**
     * Called when a menu is being closed.
     * @param menu The menu being closed.
     * @param allMenusAreClosing Whether the menus are completely closing.
     */
	void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    /**
     * Called when a submenu opens.
     *
     * @param subMenu the submenu that is being opened
     */
	boolean onOpenSubMenu(MenuBuilder subMenu);
}
