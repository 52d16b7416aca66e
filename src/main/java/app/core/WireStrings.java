package app.core;
import java.nio.charset.Charset;

// SKELETON
public class WireStrings {
    public static Charset CHARSET;
}
