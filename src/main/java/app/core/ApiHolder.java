package app.core;

// SKELETON
public class ApiHolder {
    public static Api API;
}
