package app.core;

/**
 * The shape of a layered tree: its total height and the number of layers.
 */
public final class LayeredTreeSettings {
    public final int height;
    public final int layers;

    public LayeredTreeSettings(int height, int layers) {
        this.height = height;
        this.layers = layers;
    }
}
