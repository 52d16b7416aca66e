package app.core;

// SKELETON
public class ModuleHelper {
    public static Object controller;
    public static ArrayList toLanguageList(Object p0) {
        return null;
    }
}
