package app.core;

// SKELETON
public class HandlerRegistry {
    public static Object handlers;
}
