package app.core;

/**
 * One field of a community report: a key and either a text or a number.
 */
public final class ReportEntry {
    public final String key;
    public final String text;
    public final Number number;

    public ReportEntry(String key, String text, Number number) {
        this.key = key;
        this.text = text;
        this.number = number;
    }
}
