package dramerex;

import java.util.Map;

/**
 * An ad unit read from JSON: its name and its info map (null when absent).
 */
public final class x23 {
    public final Map a;
    public final String b;

    public x23(Map info, String name) {
        this.a = info;
        this.b = name;
    }
}
