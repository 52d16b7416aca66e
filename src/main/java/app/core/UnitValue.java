package app.core;

// SKELETON
public class UnitValue {
    public static Object INSTANCE;
}
