package app.core;

// SKELETON
public class OverflowPopup {
    public boolean isShowing() {
        return false;
    }
    public Object anchorView;
    public void showPopup(int p0, int p1, boolean p2, boolean p3) {
    }
}
