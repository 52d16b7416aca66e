package app.battery;

/**
 * A support answer that never changes: it always reports the value it was made with.
 */
public final class ConstantState {
    public final boolean value;

    public ConstantState(boolean value) {
        this.value = value;
    }

    public boolean isSupported() {
        return value;
    }
}
