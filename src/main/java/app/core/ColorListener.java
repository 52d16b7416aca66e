package app.core;

/**
 * Told the colour picked in a colour picker.
 */
public interface ColorListener {
    void onColorChanged(int color);
}
