package app.core;

// SKELETON
public class ValueHolder {
    public static Object next;
    public Object value;
}
