package app.core;

// SKELETON
public class EntryList {
    public void refresh() {
    }
    public Object cache;
}
