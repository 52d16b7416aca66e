package app.core;

// SKELETON
public class ViewVisibility {
    public static ViewVisibility INVISIBLE;
    public static ViewVisibility GONE;
    public static ViewVisibility VISIBLE;
}
