package app.core;

// SKELETON
public class ListSupport {
    public static Object empty;
}
