package app.battery;

// SKELETON
public class ShortcutInfo {
    public static Object shortName;
    public Object shortNameRes;
    public Object longName;
    public Object longNameRes;
    public Class<?> targetClass;
    public String activityName;
    public String action;
    public Object isDefault;
    public String command;
    public Object id;
    public static Object commandId;
    public Object iconLight;
    public Object icon;
}
