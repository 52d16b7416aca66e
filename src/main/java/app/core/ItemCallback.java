package app.core;

/**
 * Touch state of a graph gesture: the last x position and the last span between two fingers.
 */
public class ItemCallback {
    public int lastX;
    public int lastSpan;
}
