/*
 * Pairs an int kind with an optional text; for kind 2, toString() shows the text in angle
 * brackets.
 */
package app.battery;

public final class TaggedValue {
    public final int kind;
    public String text;
    public TaggedValue(int kind) {
        this.kind = kind;
    }

    @Override
    public final String toString() {
        // Any kind other than 2 falls back to Object's default string.
        switch (kind) {
            case 2:
                return "<" + this.text + ">";
            default:
                return super.toString();
        }
    }

    public TaggedValue(String text) {
        this.kind = 2;
        this.text = text;
    }
}
