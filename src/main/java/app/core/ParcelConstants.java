package app.core;

// SKELETON
public class ParcelConstants {
    public static int DESCRIPTOR;
}
