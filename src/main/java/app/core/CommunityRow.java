package app.core;

/**
 * One row of the community consent dialog's table: the field's label and its value as shown.
 */
public final class CommunityRow {
    public final String label;
    public final String value;

    public CommunityRow(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
