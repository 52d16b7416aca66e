package app.core;

// SKELETON
public class Base64Tables {
    public static int[] decodeTable;
    public static byte[] encodeTable;
}
