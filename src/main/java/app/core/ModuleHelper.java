package app.core;
import java.util.ArrayList;

// SKELETON
public class ModuleHelper {
    public static ModuleController controller;
    public static ArrayList toLanguageList(Object p0) {
        return null;
    }
}
