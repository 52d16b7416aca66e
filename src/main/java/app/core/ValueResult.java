package app.core;

/**
 * A result that carries one string value.
 */
public final class ValueResult {
    public final String value;

    public ValueResult(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
