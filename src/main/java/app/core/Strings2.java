package app.core;
import java.nio.charset.Charset;

// SKELETON
public class Strings2 {
    public static Charset CHARSET;
}
