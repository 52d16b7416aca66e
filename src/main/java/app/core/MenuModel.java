package app.core;

// SKELETON
public class MenuModel {
    public MenuModeCallback callback;
}
