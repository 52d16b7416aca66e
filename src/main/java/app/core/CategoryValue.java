package app.core;

/**
 * One value of this device's community request: a field key and its number.
 */
public final class CategoryValue {
    public final String key;
    public final long value;

    public CategoryValue(String key, long value) {
        this.key = key;
        this.value = value;
    }
}
