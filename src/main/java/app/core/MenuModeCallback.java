package app.core;

/**
 * Told when a menu switches between its modes.
 */
public interface MenuModeCallback {
    void onMenuModeChange(MenuModel menu);
}
