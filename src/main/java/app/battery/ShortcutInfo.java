package app.battery;

/**
 * One shortcut the app offers: its command, names (or their resources), icons and the activity
 * or service it opens with an optional action and command.
 */
public final class ShortcutInfo {
    public int id;
    public int commandId;
    public String shortName;
    public int shortNameRes;
    public String longName;
    public int longNameRes;
    public int icon;
    public int iconLight;
    public Class<?> targetClass;
    public String activityName;
    public String action;
    public String command;
    public boolean isDefault;
}
