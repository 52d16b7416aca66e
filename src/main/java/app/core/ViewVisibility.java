package app.core;

// SKELETON
public class ViewVisibility {
    public static Object INVISIBLE;
    public static Object GONE;
    public static Object VISIBLE;
}
