package app.core;

// SKELETON
public class DigestOids {
    public static Object sha256;
    public static Object sha512;
    public static Object shake128;
    public static Object shake256;
}
