/*
 * Immutable pair of a name string and a value string.
 */
package app.core;

public final class StringPair {
    public final String name;
    public final String value;

    public StringPair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
