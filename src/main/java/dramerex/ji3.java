package dramerex;

/**
 * Entry point of the ad traces. b() returns the shared state; a(...) opens a scope.
 */
public final class ji3 {
    private static final ji3 INSTANCE = new ji3();

    /** The active tracer, or null when none is installed. */
    public Object a;

    public static ji3 b() {
        return INSTANCE;
    }

    public static th3 a() {
        return new th3();
    }

    public static th3 a(wv0 name, Object options, boolean root) {
        return new th3();
    }
}
