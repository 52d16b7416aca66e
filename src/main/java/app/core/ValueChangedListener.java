package app.core;

/**
 * Told when a value picker settles on a new value.
 */
public interface ValueChangedListener {
    void onValueChanged(int value);
}
