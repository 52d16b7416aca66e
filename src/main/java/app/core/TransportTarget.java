package app.core;

// SKELETON
public class TransportTarget {
    public static TransportTargetBuilder builder() {
        return null;
    }
    public Object backendName;
    public Object extras;
}
