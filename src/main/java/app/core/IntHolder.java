/*
 * Immutable wrapper for a single int value fixed at construction.
 */
package app.core;

public final class IntHolder {
    public final int value;

    public IntHolder(int i) {
        this.value = i;
    }
}
