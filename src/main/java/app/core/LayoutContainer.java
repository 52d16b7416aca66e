package app.core;

// SKELETON
public class LayoutContainer {
    public Object sizeModes;
    public int getWidth() {
        return 0;
    }
    public int getHeight() {
        return 0;
    }
}
