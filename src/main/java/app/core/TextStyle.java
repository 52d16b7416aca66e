package app.core;

/**
 * The expanded style of a notification: its long text.
 */
public final class TextStyle {
    public final int kind;
    public CharSequence bigText;

    public TextStyle(int kind) {
        this.kind = kind;
    }
}
