package app.core;

// SKELETON
public class ValueResult {
    public String getValue() {
        return null;
    }
}
