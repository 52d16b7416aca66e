package app.core;

/**
 * The values of a choice dialog's entries, in the order shown after its first entry.
 */
public final class ChoiceList {
    public final String[] values;

    public ChoiceList(String[] values) {
        this.values = values;
    }
}
