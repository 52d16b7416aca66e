package app.core;

// SKELETON
public class SplitRequest {
    public ArrayList modules;
    public Object languages;
}
