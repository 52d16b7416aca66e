package app.core;

// SKELETON
public class HexUtil {
    public static byte[] bytes;
}
