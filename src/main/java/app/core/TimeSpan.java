package app.core;

// SKELETON
public class TimeSpan {
    public Object unit;
}
