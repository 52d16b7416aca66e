package app.battery;

// SKELETON
public class VersionConstants {
    public static int version;
}
