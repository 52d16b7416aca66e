package app.core;

// SKELETON
public class Strings2 {
    public static Charset CHARSET;
}
