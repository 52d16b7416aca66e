package app.core;

/**
 * A marker value that stands for one int.
 */
public final class IntMarker {
    public final int value;

    public IntMarker(int value) {
        this.value = value;
    }
}
