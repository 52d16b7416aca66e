package app.core;

// SKELETON
public class ReportEntry {
    public String key;
    public String text;
    public Object number;
}
