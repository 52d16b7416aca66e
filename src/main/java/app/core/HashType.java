package app.core;

// SKELETON
public class HashType {
    public int ordinal() {
        return 0;
    }
}
