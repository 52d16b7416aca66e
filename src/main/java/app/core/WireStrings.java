package app.core;

// SKELETON
public class WireStrings {
    public static Charset CHARSET;
}
