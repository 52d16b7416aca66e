package app.core;

// SKELETON
public class MenuModeCallback {
    public void onMenuModeChange(MenuModel p0) {
    }
}
