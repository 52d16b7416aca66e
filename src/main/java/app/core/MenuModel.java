package app.core;

/**
 * A menu and the callback told of its mode changes.
 */
public class MenuModel {
    public MenuModeCallback callback;
}
