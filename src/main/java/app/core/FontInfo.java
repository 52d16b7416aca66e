package app.core;

/**
 * One font of a family as a font provider returns it: its weight (400 regular, 700 bold) and
 * whether it is italic.
 */
public final class FontInfo {
    public final int weight;
    public final boolean italic;

    public FontInfo(int weight, boolean italic) {
        this.weight = weight;
        this.italic = italic;
    }
}
