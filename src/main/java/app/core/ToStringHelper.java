package app.core;

// SKELETON
public class ToStringHelper {
    public Object tail;
}
